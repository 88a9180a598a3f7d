/*
 * Starts the system camera so it saves a photo into a new file from AdvCacheDir, for either an
 * Activity or an androidx Fragment. Each overload returns a file URI for that photo. They return
 * null, and launch nothing, when no camera activity resolves or the file cannot be created.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class CameraIntentHelper {

    /**
     * 调用系统相机拍照
     *
     * @return 图片临时文件的uri
     */
    public static Uri captureImage(Activity activity, int requestCode) {
        Uri imageUri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName cn = intent.resolveActivity(activity.getPackageManager());
        if (cn != null) {
            File imageFile = null;
            try {
                imageFile = AdvCacheDir.createImageFile(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                // The caller gets a plain file URI for reading the result, while the camera is
                // given the URI that FileUriHelper builds for the same file.
                imageUri = Uri.fromFile(imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.getUriForFile(activity, imageFile));
                intent.putExtra("return-data", true);
                activity.startActivityForResult(intent, requestCode);
                // Called only after the camera activity has been started.
                AdvManager.getInstance().setSuspended(true);
            }
        }
        return imageUri;
    }

    public static Uri captureImage(androidx.fragment.app.Fragment fragment, int requestCode) {
        Uri imageUri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName cn = intent.resolveActivity(fragment.getContext().getPackageManager());
        if (cn != null) {
            File imageFile = null;
            try {
                imageFile = AdvCacheDir.createImageFile(fragment.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                imageUri = Uri.fromFile(imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.getUriForFile(fragment.getContext(), imageFile));
                intent.putExtra("return-data", true);
                // Started from the fragment, so the result arrives in the fragment's
                // onActivityResult with the same requestCode.
                fragment.startActivityForResult(intent, requestCode);
                AdvManager.getInstance().setSuspended(true);
            }
        }
        return imageUri;
    }
}
