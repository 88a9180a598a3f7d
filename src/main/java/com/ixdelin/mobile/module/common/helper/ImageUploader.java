/*
 * Compresses a list of local images and uploads each one, then hands back remote URLs in the same
 * order as the input paths. obtain returns one shared instance with its maps cleared; the paths
 * and callback are set next, and start then runs on a new thread. On the first pass Luban
 * compresses the images and each result is uploaded; each response stores a URL keyed by the
 * original path. checkFinished counts completions against pendingPaths and then either delivers
 * the list, re-runs start up to maxRetry times, or reports onFailed. A re-run reuses the stored
 * compressed files and uploads only the paths that still have no URL.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ImageUploader {

    private Context context;
    private ArrayList<String> imagePaths;
    /**
     * The paths handled in the current pass; its size is the completion count that checkFinished
     * waits for, and lubanIndex indexes it.
     */
    private ArrayList<String> pendingPaths = new ArrayList<>();
    /**
     * Maps each original path to its compressed file, or to itself when compression failed, so a
     * retry knows what to upload.
     */
    private HashMap<String, String> compressedPaths = new HashMap<>();
    /**
     * Maps each original path to its absolute uploaded URL.
     */
    private HashMap<String, String> uploadedUrls = new HashMap<>();
    private UploadCallback callback;
    /**
     * Advanced in onStart, so the code relies on each onStart coming before the matching onSuccess
     * or onError, in pendingPaths order.
     */
    private int lubanIndex;
    private int finishedCount;
    private boolean hasError;
    private static ImageUploader instance;
    private int maxRetry = 3;
    private int retryCount = 0;

    private ImageUploader() {

    }

    /**
     * Every call returns the same object and clears the maps, the callback and the retry count
     * from the previous use.
     */
    public static ImageUploader obtain(Context context) {
        if (instance == null) {
            instance = new ImageUploader();
        }

        instance.context = context;
        instance.imagePaths = null;
        instance.pendingPaths.clear();
        instance.compressedPaths.clear();
        instance.uploadedUrls.clear();
        instance.callback = null;
        instance.retryCount = 0;

        return instance;
    }

    public ImageUploader setImagePaths(ArrayList<String> imagePaths) {
        instance.imagePaths = imagePaths;
        return instance;
    }

    public ImageUploader setCallback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        // A null or empty list calls onComplete(null) right away on the caller's thread, without
        // starting a thread.
        if (imagePaths != null && imagePaths.size() != 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    lubanIndex = -1;
                    finishedCount = 0;
                    hasError = false;
                    pendingPaths.clear();

                    // On the first pass nothing is compressed yet. On a retry everything is
                    // already compressed, so the second branch uploads only the missing URLs. If
                    // every URL is present, the result is delivered directly.
                    if (compressedPaths.size() < imagePaths.size()) {

                        for (String path : imagePaths) {
                            if (compressedPaths.get(path) == null) {
                                pendingPaths.add(path);
                            }
                        }

                        Luban.with(context).load(pendingPaths).ignoreBy(100).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                ToastUtils.log("luban start");
                                lubanIndex++;
                            }

                            @Override
                            public void onSuccess(File file) {
                                ToastUtils.log("luban success :" + file.getAbsolutePath());

                                compressedPaths.put(pendingPaths.get(lubanIndex), file.getAbsolutePath());
                                uploadFile(pendingPaths.get(lubanIndex), file);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The original path is stored as the compressed path, so a later
                                // retry uploads the original file again.
                                compressedPaths.put(pendingPaths.get(lubanIndex),
                                        pendingPaths.get(lubanIndex));

                                // 图片压缩失败的时候上传原图
                                uploadFile(pendingPaths.get(lubanIndex), new File(pendingPaths.get(lubanIndex)));
                            }
                        }).launch();
                    } else if (uploadedUrls.size() < imagePaths.size()) {
                        for (String path : imagePaths) {
                            if (uploadedUrls.get(path) == null) {
                                pendingPaths.add(path);
                            }
                        }

                        for (final String entry : pendingPaths) {
                            uploadFile(entry, new File(compressedPaths.get(entry)));
                        }
                    } else if (callback != null) {
                        deliverResult();
                    }
                }
            }).start();
        } else if (callback != null) {
            callback.onComplete(null);
        }
    }

    private void uploadFile(final String key, File compressedFile) {
        if (compressedFile == null) {
            uploadedUrls.put(key, null);
            return;
        }

        ToastUtils.log("start uploadFile");

        CommonApiManager.getInstance().uploadFile(compressedFile, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ResponseBody) o);
            }

            public void handleResponse(ResponseBody responseBody) {
                try {
                    // The response must be JSON with a "url" field; a missing field or bad body
                    // throws and is counted as a failed upload.
                    JSONObject jsonObject = new JSONObject(new String(responseBody.bytes()));
                    ToastUtils.log(		"uploadFile jsonObject : " + jsonObject);
                    String url = jsonObject.getString("url");
                    url = ImageUrls.toAbsoluteUrl(url);
                    uploadedUrls.put(key, url);

                    finishedCount++;
                } catch (Exception e) {
                    hasError = true;
                    finishedCount++;
                }

                checkFinished();
            }

            @Override
            public void onFail(Throwable error) {
                hasError = true;
                finishedCount++;

                checkFinished();
            }
        });
    }

    private void checkFinished() {
        // Acts only after every upload of this pass has reported. A retry calls start, which
        // resets finishedCount, hasError and pendingPaths on the new thread.
        if (finishedCount == pendingPaths.size() && callback != null) {
            if (!hasError) {
                deliverResult();
            } else {
                if (retryCount < maxRetry) {
                    retryCount++;
                    start();
                } else {
                    callback.onFailed();
                }
            }
        }
    }

    /**
     * Output order follows imagePaths; a path without a stored URL contributes null.
     */
    private void deliverResult() {
        ArrayList<String> objects = new ArrayList<>();
        for (String path : imagePaths) {
            objects.add(uploadedUrls.get(path));
        }

        callback.onComplete(objects);
    }

    public interface UploadCallback {

        void onFailed();

        void onComplete(ArrayList<String> result);
    }
}
