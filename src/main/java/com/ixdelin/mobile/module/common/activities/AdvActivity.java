/*
 * Full-screen picture screen: onCreate shows the first file found in the advert cache folder. It
 * wires both the picture and the skip view to finish the activity.
 */
package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.AdvCacheDir;

import java.io.File;

/**
 * The return-to-app advert: shows the picture AdvertDownloader cached; skip (or tap) closes it.
 */
public class AdvActivity extends CommonBaseActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, AdvActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_adv);
        ImageView image = (ImageView) findViewById(R.id.adv_image);
        File dir = AdvCacheDir.getAdvDir(this);
        // A null folder, an unreadable one or an empty one leaves the ImageView without a picture.
        // With several files the first in listFiles order is used, and that order is not sorted
        // here.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null && files.length > 0) {
            image.setImageURI(Uri.fromFile(files[0]));
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        image.setOnClickListener(close);
        findViewById(R.id.adv_skip).setOnClickListener(close);
    }
}
