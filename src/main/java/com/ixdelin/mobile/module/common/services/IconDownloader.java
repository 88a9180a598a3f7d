/*
 * Downloads each gift's icon on one background thread and saves it as an app-private file named
 * after the last path segment of the icon URL. Gifts are fetched one after another in list order.
 * For each icon that is written, the callback runs on the main thread with the gift's object id
 * and the file name. Failed requests, non-2xx answers, empty bodies and write errors skip that
 * gift without any callback, so callers cannot tell a failed icon from one that is still pending.
 */
package com.ixdelin.mobile.module.common.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixdelin.mobile.module.common.models.Gift;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载礼物图标，存为 getFileStreamPath(图标地址最后一段)
 */
public class IconDownloader {

    public interface DownloadCallback {
        void onDownloaded(String objectId, String iconName);
    }

    public void download(final Context context, List<Gift> gifts, final DownloadCallback callback) {
        // The loop works on its own copy of the list, so later changes to the caller's list do not
        // affect it.
        final List<Gift> pending = new ArrayList<>(gifts);
        // Callbacks are posted to the main looper so listeners may touch views.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                for (final Gift gift : pending) {
                    // Example: "a/b/heart.png" gives "heart.png". With no "/", lastIndexOf returns
                    // -1 and the whole string is used.
                    final String iconName = gift.getIcon().substring(gift.getIcon().lastIndexOf("/") + 1);
                    try (Response response = client.newCall(new Request.Builder().url(gift.getIcon()).build()).execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            continue;
                        }
                        // MODE_PRIVATE replaces any earlier file of the same name. The body is
                        // read fully into memory before it is written.
                        try (FileOutputStream out = context.openFileOutput(iconName, Context.MODE_PRIVATE)) {
                            out.write(response.body().bytes());
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    // This is reached only after a complete write, since every failure path
                    // continues first.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloaded(gift.getObjectId(), iconName);
                        }
                    });
                }
            }
        }).start();
    }
}
