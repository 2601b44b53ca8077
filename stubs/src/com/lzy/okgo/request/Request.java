// Stand-in for OkGo's GET/POST request builder (library not served): hands the call on to OkHttp and delivers the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Request<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private Object tag;
    private RequestBody body;
    private HttpParams params;
    private boolean multipart;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<T> upRequestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public Request<T> params(HttpParams params) {
        this.params = params;
        return this;
    }

    public Request<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        if ("POST".equals(method)) builder.post(buildBody());
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callback, false, null, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) {
                        deliver(call, callback, false, null, raw.code() + " " + raw.message());
                        return;
                    }
                    T result = callback.convertResponse(raw);
                    deliver(call, callback, true, result, raw.message());
                } catch (Throwable t) {
                    deliver(call, callback, false, null, String.valueOf(t.getMessage()));
                } finally {
                    raw.close();
                }
            }
        });
    }

    private RequestBody buildBody() {
        if (body != null) return body;
        if (params != null && (multipart || !params.fileParams.isEmpty())) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<File>> entry : params.fileParams.entrySet()) {
                for (File file : entry.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    if (type == null) type = "application/octet-stream";
                    mb.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MediaType.parse(type), file));
                }
            }
            return mb.build();
        }
        return new FormBody.Builder().build();
    }

    private void deliver(final Call call, final AbsCallback<T> callback, final boolean success, final T body, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                Response<T> response = new Response<>(body, message);
                if (success) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
