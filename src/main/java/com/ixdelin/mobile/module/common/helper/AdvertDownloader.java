/*
 * Fetches the advert config, stores it through AdvManager, and keeps in the directory from
 * AdvCacheDir.getAdvDir the file named by the config's URL. A new file is first downloaded into a
 * separate download directory and copied into the advert directory only after the whole body is
 * written, after which the downloaded copy is deleted. An empty URL clears the stored config and
 * both directories. The static downloading flag lets one download run at a time; further requests
 * are dropped, not queued.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.models.AdvConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class AdvertDownloader {
    /**
     * Set before a download starts and reset on failure or after the body is handled; while true,
     * downloadFile returns at once.
     */
    private static boolean downloading = false;

    public static void fetchAndCacheAdvert(final Context context) {
        CommonApiManager.getInstance().getAdvConfig(new ApiCallbacks.ApiCallback<AdvConfig>() {
            @Override
            public void onSuccess(AdvConfig advConfig) {
                handleConfig(advConfig);
            }

            @Override
            public void onFail(Throwable e) {
            }

            // A null config changes nothing, and a failed config request in onFail is ignored too.
            public void handleConfig(AdvConfig config) {
                if (config != null) {
                    final File file = AdvCacheDir.getAdvDir(context);
                    final File downloadDestDir = AdvCacheDir.getDownloadDir(context);
                    String url = config.getUrl();
                    // Saved before the URL is checked; with an empty URL it is then overwritten
                    // with null.
                    AdvManager.getInstance().saveConfig(context, config);
                    if (!TextUtils.isEmpty(url)) {
                        // The name is the text after the last slash, e.g. a URL ending in
                        // /ads/spring.jpg gives spring.jpg; comparing it with the cached file is
                        // how a new advert is detected.
                        int position = url.lastIndexOf("/");
                        String name = url.substring(position + 1, url.length());
                        File[] files = file.listFiles();
                        if (files != null && files.length > 0) {
                            //Check if new resource comes.
                            if (!files[0].getName().equals(name)) {
                                clearDirectory(downloadDestDir);
                                File downloadFile = new File(downloadDestDir, name);
                                downloadFile(context, url, downloadFile);
                            }
                        } else {
                            clearDirectory(downloadDestDir);
                            File temp = new File(downloadDestDir, name);
                            downloadFile(context, url, temp);
                        }
                    } else {
                        AdvManager.getInstance().saveConfig(context, null);
                        clearDirectory(file);
                        clearDirectory(downloadDestDir);
                    }
                }
            }
        });
    }

    /**
     * Deletes only direct children; a failed delete, such as on a non-empty subfolder, is ignored.
     */
    private static void clearDirectory(File dir) {
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The early return drops the request, so a config change arriving mid-download is not fetched
     * until fetchAndCacheAdvert runs again.
     */
    private static void downloadFile(final Context context, String url, final File target) {
        if (downloading) return;
        downloading = true;
        CommonApiManager.getInstance().downloadFile(url, new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                saveBody(responseBody);
            }

            @Override
            public void onFail(Throwable e) {
                downloading = false;
            }

            // Streams the body into target, then empties the advert directory and copies target
            // into it; errors are swallowed, and the flag is reset in finally so later downloads
            // are not blocked.
            public void saveBody(ResponseBody body) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = body.byteStream();
                    if (target.exists()) {
                        target.delete();
                    }
                    fos = new FileOutputStream(target);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    File destDir = AdvCacheDir.getAdvDir(context);
                    // Clearing happens only after a full write, so a download that fails
                    // mid-stream leaves the previous advert in place.
                    clearDirectory(destDir);
                    copyFile(target, new File(destDir, target.getName()));
                } catch (Exception e) {
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                    downloading = false;
                }
            }
        });
    }

    /**
     * Copies source to destin and deletes source once the copy finishes; on an exception the error
     * is printed and source is kept.
     */
    public static void copyFile(File source, File destin) {
        try {
            InputStream in = new FileInputStream(source);
            FileOutputStream out = new FileOutputStream(destin);
            byte[] b = new byte[2048];
            int read;
            while ((read = in.read(b)) != -1) {
                out.write(b, 0, read);
            }
            in.close();
            out.close();
            source.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
