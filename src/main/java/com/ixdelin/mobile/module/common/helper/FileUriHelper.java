package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// Uris for the app's files, through the FileProvider declared in the manifest.
 */
public class FileUriHelper {
    public static Uri getUriForFile(Context context, File file) {
        // The authority must equal the one declared for the FileProvider in the manifest,
        // "<package>.fileprovider". Files outside its configured paths throw.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
