// Plain stand-in for the Aliyun player demo's asset copier: copies an assets folder to a directory on a worker thread.
package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Common {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FileOperateCallback mCallback;

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private Common(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Common getInstance(Context context) {
        return new Common(context);
    }

    public Common copyAssetsToSD(final String srcPath, final String sdPath) {
        new Thread(() -> {
            try {
                new File(sdPath).mkdirs();
                for (String name : mContext.getAssets().list(srcPath)) {
                    try (InputStream in = mContext.getAssets().open(srcPath + "/" + name);
                         OutputStream out = new FileOutputStream(new File(sdPath, name))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                mHandler.post(() -> {
                    if (mCallback != null) mCallback.onSuccess();
                });
            } catch (IOException e) {
                mHandler.post(() -> {
                    if (mCallback != null) mCallback.onFailed(e.getMessage());
                });
            }
        }).start();
        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        mCallback = callback;
    }

    public void onDestroy() {
        mCallback = null;
    }
}
