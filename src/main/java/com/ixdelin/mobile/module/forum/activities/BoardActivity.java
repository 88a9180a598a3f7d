/*
 * Loads a board by the intent's id, then lists its posts with two chained requests, both ordered
 * -createdAt: pinned posts first, then the rest. The board callback sets the title and builds
 * BoardPostAdapter around the board. Only then does it call loadPosts, which relies on board and
 * adapter already being set. The second request starts inside the first one's success, and both
 * lists and the pinned ids reach the adapter together.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.BoardPostAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 版块: 置顶帖与帖子列表 ("intent_key_board_id").
 */
public class BoardActivity extends AppCompatActivity {

    private Board board;
    private BoardPostAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Shown when both lists are empty or when either post request fails.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mforum_activity_board);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ForumApi.getInstance().getBoard(getIntent().getStringExtra("intent_key_board_id"), new ApiCallbacks.ApiCallback<Board>() {
            @Override
            public void onSuccess(Board result) {
                board = result;
                // board is assigned before anything reads it, including getBoard and loadPosts.
                setTitle(board.getTitle());
                // The adapter starts empty and receives the posts later through updatePosts.
                adapter = new BoardPostAdapter(BoardActivity.this, new ArrayList<Post>(), board);
                recyclerView.setAdapter(adapter);
                loadPosts();
            }

            @Override
            public void onFail(Throwable throwable) {
                // Only shows a toast: no adapter is set and loadPosts never runs, so the list
                // stays empty.
                ToastUtils.show(BoardActivity.this, R.string.activity_board_info_into_board_failed);
            }
        });
    }

    /**
     * Returns null until the board request succeeds.
     */
    public Board getBoard() {
        return board;
    }

    private void loadPosts() {
        JSONObject where = new JSONObject();
        // Asks for this board's posts whose top flag is true.
        try {
            where.put("boardId", board.getId());
            where.put("top", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ForumApi.getInstance().fetchPosts(where, 0, 100, "-createdAt", new ApiCallbacks.ApiCallback<MaxResponse<Post>>() {
            @Override
            public void onSuccess(MaxResponse<Post> response) {
                final ArrayList<Post> topPosts = new ArrayList<>(response.getResults());
                // Ids of the pinned posts, passed to the adapter alongside both lists.
                final HashSet<String> topPostIds = new HashSet<>();
                for (Post post : topPosts) {
                    topPostIds.add(post.getId());
                }
                // The second filter asks for posts whose top is not equal to true ($ne), so no
                // pinned post comes back here.
                JSONObject where = new JSONObject();
                try {
                    where.put("boardId", board.getId());
                    where.put("top", new JSONObject().put("$ne", true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses the same order and paging arguments as the pinned request.
                ForumApi.getInstance().fetchPosts(where, 0, 100, "-createdAt", new ApiCallbacks.ApiCallback<MaxResponse<Post>>() {
                    @Override
                    public void onSuccess(MaxResponse<Post> response) {
                        ArrayList<Post> posts = new ArrayList<>(response.getResults());
                        adapter.updatePosts(posts, topPosts, topPostIds);
                        // E.g. 0 regular and 2 pinned posts hide the empty view; only 0 and 0 show
                        // it.
                        emptyView.setVisibility(posts.isEmpty() && topPosts.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // On this path the pinned posts already fetched are not handed to the
                        // adapter.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable) {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
