// Stands in for the MaxLeap SDK's network layer (the SDK is not served): its data calls go over HTTP to the
// back-end stand-in at the base URL (system property api_base_url, default http://127.0.0.1:8080/), with okhttp
// and Gson; answers are delivered on the main looper.
package com.maxleap;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class MLBackend {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** The answer of one call, on the main looper: the body, or the error. */
    public interface Result {
        void done(String body, Exception error);
    }

    private MLBackend() {
    }

    public static String baseUrl() {
        String url = System.getProperty("api_base_url", "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    private static Request request(String method, String path, String json) {
        return new Request.Builder()
                .url(baseUrl() + path)
                .method(method, json == null ? null : RequestBody.create(JSON, json))
                .build();
    }

    /** A call made on the calling thread (for background threads). */
    public static String call(String method, String path, String json) throws IOException {
        try (Response response = CLIENT.newCall(request(method, path, json)).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + body);
            }
            return body;
        }
    }

    /** A call made in the background; result delivered on the main looper. */
    public static void enqueue(String method, String path, String json, final Result result) {
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request(method, path, json)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> result.done(null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                Exception error = null;
                try {
                    body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        error = new IOException("HTTP " + response.code() + " " + body);
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                final String b = body;
                final Exception err = error;
                main.post(() -> result.done(err == null ? b : null, err));
            }
        });
    }
}
