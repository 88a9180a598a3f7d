/*
 * Lists posts found by a search, one row per post with its title, creation time, content and board
 * title. Tapping a row opens PostDetailActivity with the post id, unless the post requires login
 * and the account needs it. Creation and binding delegate to inflateViewHolder and fillHolder.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.maxleap.utils.MLUtils;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.home.LoginPrompt;
import com.ixdelin.mobile.module.forum.models.Post;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PostSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Post> posts;

    public PostSearchAdapter(Context context, ArrayList<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int itemPosition) {
        fillHolder((PostSearchViewHolder) viewHolder, itemPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PostSearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.mforum_item_search_post, parent, false);
        return new PostSearchViewHolder(root);
    }

    public void fillHolder(PostSearchViewHolder holder, int itemPosition) {
        final Post post = posts.get(itemPosition);
        holder.title.setText(post.getTitle());
        // The pattern uses a 24-hour clock, so five past two in the afternoon shows as 14:05:00.
        // It uses the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The createdAt string is first parsed into a Date by MLUtils, then formatted with the
        // pattern above.
        holder.date.setText(simpleDateFormat.format(MLUtils.stringToDate(post.getCreatedAt())));
        holder.brief.setText(post.getContent());
        holder.board.setText(post.getBoardtitle());

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt appears only if the post is not flagged isNotRegisterInPost and the
                // account needs login. A flagged post opens even for a user who needs to log in.
                if (!post.isNotRegisterInPost() && AccountManager.getInstance().needsLogin(context)) {
                    LoginPrompt.show(context);
                } else {
                    Intent intent = new Intent(context, PostDetailActivity.class);
                    // The detail screen receives only the id, under the key "postId".
                    intent.putExtra("postId", post.getId());
                    context.startActivity(intent);
                }
            }
        });
    }


    public static class PostSearchViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView title;
        public TextView date;
        public TextView brief;
        public TextView board;

        public PostSearchViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            title = (TextView) itemView.findViewById(R.id.search_post_title);
            date = (TextView) itemView.findViewById(R.id.search_post_date);
            brief = (TextView) itemView.findViewById(R.id.search_post_brief);
            board = (TextView) itemView.findViewById(R.id.search_post_board);
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
