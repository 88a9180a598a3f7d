/*
 * Fetches one post by the id in the intent and, on success, shows its title and pages through its
 * images with an ImagePagerAdapter. The views are filled only inside the callback, and a failed
 * fetch leaves the layout as inflated.
 */
package com.ixdelin.mobile.module.feed.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.adapter.ImagePagerAdapter;
import com.ixdelin.mobile.module.feed.api.FeedApiManager;
import com.ixdelin.mobile.module.feed.models.Image;
import com.ixdelin.mobile.module.feed.models.Post;

import java.util.ArrayList;

/**
 * A picture post (extra "intent_key_post_id"): its title and its pictures.
 */
public class DetailPicScrollActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated before the request, so the views exist whenever the callback looks them up.
        setContentView(R.layout.mfeed_activity_detail_pic);
        FeedApiManager.getInstance().getPost(getIntent().getStringExtra("intent_key_post_id"), new ApiCallbacks.ApiCallback<Post>() {
            // A post without images gets an empty list, so the adapter never receives null.
            @Override
            public void onSuccess(Post post) {
                ((TextView) findViewById(R.id.detail_title)).setText(post.getTitle());
                ((ViewPager) findViewById(R.id.detail_images)).setAdapter(new ImagePagerAdapter(DetailPicScrollActivity.this,
                        post.getImages() != null ? post.getImages() : new ArrayList<Image>()));
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }
}
