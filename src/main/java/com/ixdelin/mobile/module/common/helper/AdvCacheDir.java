package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The app's cache folders and files.
 */
public class AdvCacheDir {

    public static File getCacheDir(Context context) {
        // The external cache is null when shared storage is unavailable, so this falls back to the
        // internal cache.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static File getCacheFile(Context context, String name) {
        return new File(getCacheDir(context), name);
    }

    /** The shown advert (one file). */
    public static File getAdvDir(Context context) {
        // Kept under files, not cache, so the system does not delete the advert to free space.
        return mkdirs(new File(context.getFilesDir(), "adv"));
    }

    /** Where an advert downloads before it is moved to getAdvDir. */
    public static File getDownloadDir(Context context) {
        return mkdirs(new File(context.getFilesDir(), "adv_download"));
    }

    public static File getShareImageFile(Context context) {
        return new File(mkdirs(getCacheFile(context, "share")), "share_image.png");
    }

    /** A new file for a camera picture. */
    public static File createImageFile(Context context) throws IOException {
        // Named by the current millisecond. A second call in the same millisecond gets the same
        // file, since createNewFile leaves an existing file as it is.
        File file = new File(mkdirs(getCacheFile(context, "camera")), "IMG_" + System.currentTimeMillis() + ".jpg");
        file.createNewFile();
        return file;
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
