/*
 * Lists one user's posts in a two-column staggered grid. The posts list is created once and shared
 * with FindPostAdapter. The request fills it in the callback and then notifies the adapter, so the
 * grid starts empty and shows every post once the response arrives.
 */
package com.ixdelin.mobile.module.feed.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.adapter.FindPostAdapter;
import com.ixdelin.mobile.module.feed.api.FeedApiManager;
import com.ixdelin.mobile.module.feed.models.Post;

import java.util.ArrayList;

/**
 * A user's posts (extra "user_id").
 */
public class UserHomeActivity extends AppCompatActivity {
    /**
     * Owned here and read by the adapter; it is only appended to, never replaced.
     */
    private final ArrayList<Post> posts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfeed_activity_user_home);
        String userId = getIntent().getStringExtra("user_id");
        final FindPostAdapter adapter = new FindPostAdapter(this, posts);
        // The same id sets the adapter's author and the query.
        adapter.setAuthorId(userId);
        RecyclerView list = (RecyclerView) findViewById(R.id.user_home_posts);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(adapter);
        FeedApiManager.getInstance().getUserPosts(userId, new ApiCallbacks.ApiCallback<MaxResponse<Post>>() {
            @Override
            public void onSuccess(MaxResponse<Post> response) {
                // Null results add nothing, but the adapter is notified either way.
                if (response.getResults() != null) {
                    posts.addAll(response.getResults());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }
}
