/*
 * Runs one keyword search against boards, posts and members and shows each kind of result in its
 * own tab. The three result lists belong to the activity and are wrapped by adapters created once
 * in onCreate. Each SearchResultFragment is given one of these adapters, and search() refills the
 * lists in place and notifies them. The three requests are independent, so one tab can update
 * while another fails with a toast.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.BoardSearchAdapter;
import com.ixdelin.mobile.module.forum.adapter.MemberSearchAdapter;
import com.ixdelin.mobile.module.forum.adapter.PostSearchAdapter;
import com.ixdelin.mobile.module.forum.adapter.SearchPagerAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.fragments.SearchResultFragment;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.Member;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;

/**
 * 论坛搜索: 版块 / 帖子 / 用户.
 */
public class SearchActivity extends AppCompatActivity {

    private EditText searchEdit;
    /**
     * These backing lists are shared with the adapters and are only cleared and refilled, never
     * reassigned, so the adapters keep seeing them.
     */
    private ArrayList<Board> boards = new ArrayList<>();
    private ArrayList<Post> posts = new ArrayList<>();
    private ArrayList<Member> members = new ArrayList<>();
    private BoardSearchAdapter boardAdapter;
    private PostSearchAdapter postAdapter;
    private MemberSearchAdapter memberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mforum_activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning true consumes it,
                // and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Leading and trailing spaces are trimmed before search() checks for an empty
                    // keyword.
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        boardAdapter = new BoardSearchAdapter(this, boards);
        postAdapter = new PostSearchAdapter(this, posts);
        memberAdapter = new MemberSearchAdapter(this, members);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(resultFragment(boardAdapter));
        fragments.add(resultFragment(postAdapter));
        fragments.add(resultFragment(memberAdapter));
        // result tabs restored by the fragment manager hold no adapter: drop them so the pager takes the new ones
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof SearchResultFragment) {
                // commitNow applies each removal synchronously, so it is finished before the pager
                // adapter is attached below.
                getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
            }
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With three pages, a limit of 2 keeps every result fragment alive whichever tab is shown,
        // so updates also reach tabs that are off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager(), this, fragments));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    private static Fragment resultFragment(RecyclerView.Adapter adapter) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setAdapter(adapter);
        return fragment;
    }

    /**
     * An empty keyword returns without any request, leaving the previous results on screen.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Boards and posts are matched on "title" and members on "nickName", each
        // case-insensitively through ForumApi's regex filter and capped at 50. Posts come back
        // newest first.
        ForumApi.getInstance().searchBoards(keyword, new ApiCallbacks.ApiCallback<MaxResponse<Board>>() {
            @Override
            public void onSuccess(MaxResponse<Board> response) {
                // Results replace the previous search's list rather than being added to it.
                boards.clear();
                boards.addAll(response.getResults());
                boardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                // Every failing request shows this same toast, so one search can produce up to
                // three of them.
                ToastUtils.show(SearchActivity.this, R.string.forum_activity_search_failed);
            }
        });
        ForumApi.getInstance().searchPosts(keyword, new ApiCallbacks.ApiCallback<MaxResponse<Post>>() {
            @Override
            public void onSuccess(MaxResponse<Post> response) {
                posts.clear();
                posts.addAll(response.getResults());
                postAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(SearchActivity.this, R.string.forum_activity_search_failed);
            }
        });
        ForumApi.getInstance().searchMembers(keyword, new ApiCallbacks.ApiCallback<MaxResponse<Member>>() {
            @Override
            public void onSuccess(MaxResponse<Member> response) {
                members.clear();
                members.addAll(response.getResults());
                memberAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(SearchActivity.this, R.string.forum_activity_search_failed);
            }
        });
    }
}
