/*
 * Collects images for a new circle post. pickImage opens the multi-image selector, limited to the
 * slots left out of 9. onActivityResult turns the returned file paths into file URI strings and
 * appends them to the shared list that the grid adapter shows. The adapter also gets a bitmap
 * memory cache.
 */
package com.ixdelin.mobile.module.circle.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.adapter.ImageGridAdapter;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;

import java.io.File;
import java.util.ArrayList;

/**
 * A new circle: the images picked for it (up to 9).
 */
public class SendCircleActivity extends AppCompatActivity {
    private static final int REQUEST_PICK = 1;

    private final ArrayList<String> paths = new ArrayList<>();
    private ImageGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcircle_activity_send_circle);
        // The cache size is one eighth of the maximum heap in bytes, and sizeOf counts bitmap
        // bytes, so the units match. For example, a 256 MB heap gives a 32 MB cache.
        LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        adapter = new ImageGridAdapter(this, paths, cache);
        ((GridView) findViewById(R.id.send_circle_images)).setAdapter(adapter);
    }

    public void pickImage() {
        // The limit shrinks as images are added: with 3 already picked, the selector is asked for
        // at most 6 more.
        MultiImageSelector.create(this).showCamera(false).count(9 - paths.size()).start(this, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for this request that carry data are used; a cancelled pick
        // leaves the list unchanged.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            ArrayList<String> picked = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            if (picked != null) {
                for (String path : picked) {
                    paths.add(Uri.fromFile(new File(path)).toString());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
