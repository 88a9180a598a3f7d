/*
 * Composes a post for the board named in the "intent_key_board_id" extra, with a required title,
 * free content and up to nine images. Picked images return from MultiImageSelector through
 * onActivityResult and are stored as file URIs in paths, which the image grid adapter also reads.
 * send() passes the title, content and these URIs to ForumApi.sendPost and closes the screen on
 * success.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.SendPostImageAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * 发帖 ("intent_key_board_id"): 标题、内容与图片.
 */
public class SendPostActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to identify the image picker's result.
     */
    private static final int REQUEST_IMAGE = 1;

    private ArrayList<String> paths = new ArrayList<>();
    private SendPostImageAdapter imageAdapter;
    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mforum_activity_send_post);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleEdit = (EditText) findViewById(R.id.post_title);
        contentEdit = (EditText) findViewById(R.id.post_content);
        // The cache bound is one eighth of the VM's maximum heap as reported by maxMemory(); for
        // example, a 256 MB heap gives 33554432.
        LruCache<String, Bitmap> thumbnails = new LruCache<>((int) (Runtime.getRuntime().maxMemory() / 8));
        imageAdapter = new SendPostImageAdapter(this, paths, thumbnails);
        ((GridView) findViewById(R.id.image_grid)).setAdapter(imageAdapter);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void selectImage() {
        // Asks the picker for at most 9 minus the images already chosen. For example, with 4
        // chosen it allows 5 more, and with 9 chosen the count passed is 0.
        MultiImageSelector.create(this).showCamera(false).count(9 - paths.size()).start(this, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, cancelled picks and a null Intent are all ignored.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> picked = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
            if (picked != null) {
                for (String path : picked) {
                    paths.add(Uri.fromFile(new File(path)).toString());
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void send() {
        String title = titleEdit.getText().toString().trim();
        // Only the title is required; the content may be empty.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, R.string.forum_activity_send_post_no_title);
            return;
        }
        // The board id is null if the extra is missing, and the image URI strings go straight into
        // the request body with no upload step here.
        ForumApi.getInstance().sendPost(getIntent().getStringExtra("intent_key_board_id"), title, contentEdit.getText().toString(), paths,
                new ApiCallbacks.ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        ToastUtils.show(SendPostActivity.this, R.string.forum_activity_send_post_success);
                        // The screen closes only on success; after a failure the inputs stay in
                        // place for another try.
                        finish();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        ToastUtils.show(SendPostActivity.this, R.string.forum_activity_send_post_failed);
                    }
                });
    }
}
