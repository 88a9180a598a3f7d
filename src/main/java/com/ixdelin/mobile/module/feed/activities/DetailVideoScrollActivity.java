/*
 * Fetches one post by the intent's id and shows its title and the cover of its first video, loaded
 * through ImageLoader into the cover view. Later videos are not shown, and a failed fetch leaves
 * the inflated layout untouched.
 */
package com.ixdelin.mobile.module.feed.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.api.FeedApiManager;
import com.ixdelin.mobile.module.feed.models.Post;

/**
 * A video post (extra "intent_key_post_id"): its title and its cover.
 */
public class DetailVideoScrollActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfeed_activity_detail_video);
        FeedApiManager.getInstance().getPost(getIntent().getStringExtra("intent_key_post_id"), new ApiCallbacks.ApiCallback<Post>() {
            @Override
            public void onSuccess(Post post) {
                ((TextView) findViewById(R.id.detail_title)).setText(post.getTitle());
                // A null or empty video list skips the cover, so get(0) is reached only when there
                // is at least one video.
                if (post.getVideos() != null && post.getVideos().size() > 0) {
                    // The cover URL passes through ImageUrls.getSizedUrl before loading.
                    ImageLoader.with(DetailVideoScrollActivity.this)
                            .load(ImageUrls.getSizedUrl(post.getVideos().get(0).getCover(), 720, 1))
                            .into((ImageView) findViewById(R.id.detail_cover));
                }
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }
}
