package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Puts a file into an Intent for another app (as stream and data), with the read (and write) grant.
 */
public class FileShareUtils {
    /**
     * The receiving app gets the same Uri as data and as EXTRA_STREAM.
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        android.net.Uri uri = FileUriHelper.getUriForFile(context, file);
        intent.setDataAndType(uri, type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writeAble) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
