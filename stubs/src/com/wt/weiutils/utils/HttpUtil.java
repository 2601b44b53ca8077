// Stand-in for the weiutils module's HttpUtil (module not served): OkHttp requests whose reply reaches the caller's Handler as Message(what = code, obj = body String); a failure arrives as what = -1, obj = the error text.
package com.wt.weiutils.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {

    private static final HttpUtil INSTANCE = new HttpUtil();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public void postJson(String url, String json, int code, String msg, Handler handler) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        send(request, code, handler);
    }

    public void get(String url, Map<String, String> params, int code, Handler handler) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()).get().build(), code, handler);
    }

    public void postImageOneNoProgress(String url, String path, int code, Handler handler, String name) {
        File file = new File(path);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) type = "application/octet-stream";
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse(type), file))
                .build();
        send(new Request.Builder().url(url).post(body).build(), code, handler);
    }

    private void send(Request request, final int code, final Handler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message.obtain(handler, -1, String.valueOf(e.getMessage())).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        Message.obtain(handler, code, body).sendToTarget();
                    } else {
                        Message.obtain(handler, -1, response.code() + " " + response.message()).sendToTarget();
                    }
                } catch (IOException e) {
                    Message.obtain(handler, -1, String.valueOf(e.getMessage())).sendToTarget();
                } finally {
                    response.close();
                }
            }
        });
    }
}
