/*
 * Shows one tab of forum posts in a RecyclerView, and the tab type from the fragment arguments
 * decides the query. Type 2 filters on recommended posts, type 3 orders by reply count, and any
 * other value orders by createdAt. newInstance stores the type, and onCreateView reads it, wires
 * the adapter over the posts list and calls refresh. refresh fetches the first 20 posts and
 * replaces the list contents in place.
 */
package com.ixdelin.mobile.module.forum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.BoardPostAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 论坛首页的帖子分页: 1 最新, 2 推荐, 3 最热.
 */
public class PostListFragment extends Fragment {

    private int type;
    private ArrayList<Post> posts = new ArrayList<>();
    private BoardPostAdapter adapter;
    private View emptyView;

    /**
     * The type goes into the arguments Bundle rather than a field, so Android can restore it when
     * it re-creates the fragment.
     */
    public static PostListFragment newInstance(int type) {
        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mforum_fragment_post_list, container, false);
        // Missing arguments or a missing "type" key fall back to 1.
        type = getArguments() != null ? getArguments().getInt("type", 1) : 1;
        emptyView = view.findViewById(R.id.empty);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BoardPostAdapter(getActivity(), posts, false);
        recyclerView.setAdapter(adapter);
        // Called after the adapter is set, since refresh does nothing while adapter is null.
        refresh();
        return view;
    }

    public void refresh() {
        // refresh is public; a call made before onCreateView returns immediately without loading
        // anything.
        if (adapter == null) {
            return;
        }
        // Stays null for every type except 2, so those queries carry no filter.
        JSONObject where = null;
        // Example: type 3 keeps where null and switches the order to "-replyCount"; types 1 and 2
        // keep "-createdAt".
        String order = "-createdAt";
        if (type == 2) {
            where = new JSONObject();
            try {
                where.put("recommended", true);
            } catch (Exception e) {
                // JSONObject.put declares JSONException; if it were thrown, the query would go out
                // with an empty where object.
                e.printStackTrace();
            }
        } else if (type == 3) {
            order = "-replyCount";
        }
        // Always requests skip 0 and limit 20; nothing loads more.
        ForumApi.getInstance().fetchPosts(where, 0, 20, order, new ApiCallbacks.ApiCallback<MaxResponse<Post>>() {
            @Override
            public void onSuccess(MaxResponse<Post> response) {
                posts.clear();
                posts.addAll(response.getResults());
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Throwable throwable) {
                // A failure keeps the posts already listed and shows the empty view only when the
                // list holds none.
                emptyView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
