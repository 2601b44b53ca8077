// Stand-in for the weiutils module's version DownloadBuilder (module not served): executeMission GETs the URL, asks the listener for a UIData, shows the (custom) dialog; "commit" downloads the APK into the download path.
package com.wt.weiutils.version.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.wt.weiutils.R;
import com.wt.weiutils.version.callback.OnCancelListener;
import com.wt.weiutils.version.v2.callback.CustomVersionDialogListener;
import com.wt.weiutils.version.v2.callback.RequestVersionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String requestUrl;
    private final RequestVersionListener listener;
    private String downloadAPKPath;
    private OnCancelListener onCancelListener;
    private CustomVersionDialogListener customVersionDialogListener;

    DownloadBuilder(String requestUrl, RequestVersionListener listener) {
        this.requestUrl = requestUrl;
        this.listener = listener;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener customVersionDialogListener) {
        this.customVersionDialogListener = customVersionDialogListener;
        return this;
    }

    public void executeMission(final Context context) {
        CLIENT.newCall(new Request.Builder().url(requestUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onRequestVersionFailure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = response.body().string();
                response.close();
                main.post(() -> {
                    if (!ok) {
                        listener.onRequestVersionFailure(body);
                        return;
                    }
                    UIData data = listener.onRequestVersionSuccess(body);
                    if (data != null) showDialog(context, data);
                });
            }
        });
    }

    private void showDialog(final Context context, final UIData data) {
        final Dialog dialog;
        if (customVersionDialogListener != null) {
            dialog = customVersionDialogListener.getCustomVersionDialog(context, data);
        } else {
            dialog = new AlertDialog.Builder(context).setTitle(data.getTitle()).setMessage(data.getContent())
                    .setPositiveButton("立即更新", (d, w) -> download(context, data))
                    .setNegativeButton("取消", (d, w) -> d.cancel())
                    .create();
        }
        View commit = dialog.findViewById(R.id.versionchecklib_version_dialog_commit);
        if (commit != null) commit.setOnClickListener(v -> {
            dialog.dismiss();
            download(context, data);
        });
        View cancel = dialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
        if (cancel != null) cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (onCancelListener != null) onCancelListener.onCancel();
        });
        dialog.show();
    }

    /**
     * This stub only saves the file and toasts its path or a failure; the library's download also
     * shows its progress and then starts installing the APK.
     */
    private void download(final Context context, UIData data) {
        final String url = data.getDownloadUrl();
        final File dir = new File(downloadAPKPath != null ? downloadAPKPath : context.getExternalCacheDir().getPath());
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName(url));
                boolean ok = response.isSuccessful() && (dir.exists() || dir.mkdirs());
                if (ok) {
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                    } catch (IOException e) {
                        ok = false;
                    }
                }
                response.close();
                final String text = ok ? "已下载到 " + file.getPath() : "下载失败";
                main.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
            }
        });
    }

    private static String fileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return name.isEmpty() ? "update.apk" : name;
    }
}
