/*
 * ListView adapter that renders forum posts with essence, recommended and pinned badges, a title,
 * the content and a reply count. Rows are recycled through convertView with a PostViewHolder
 * stored as its tag, so getView sets every visible attribute on each call and no state carries
 * over from a previously shown post. Vote posts (type 2) get a colored prefix before the title.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.SpanUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Post;

import java.util.ArrayList;

/**
 * 话题适配器
 */
public class PostAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Post> posts;

    public PostAdapter(Context context, ArrayList<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostViewHolder holder;
        // Only new rows are inflated and have their views looked up; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_board_info, parent, false);
            holder = new PostViewHolder();
            holder.titleView = convertView.findViewById(R.id.item_board_post_title);
            holder.essenceView = convertView.findViewById(R.id.item_board_essence);
            holder.recommendView = convertView.findViewById(R.id.item_board_recommend);
            holder.topView = convertView.findViewById(R.id.item_board_top);
            holder.contentView = convertView.findViewById(R.id.item_board_post_content);
            holder.commentView = convertView.findViewById(R.id.item_board_post_comment);
            convertView.setTag(holder);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }
        Post post = posts.get(position);
        if (post.isEssence()) {
            holder.essenceView.setVisibility(View.VISIBLE);
        } else {
            holder.essenceView.setVisibility(View.GONE);
        }
        if (post.isRecommended()) {
            holder.recommendView.setVisibility(View.VISIBLE);
        } else {
            holder.recommendView.setVisibility(View.GONE);
        }
        //如果为投票设置投票前缀
        if (post.getType() == 2) {
            String title = context.getString(R.string.activity_board_info_post_vote) + post.getTitle();
            SpannableString spannableString = SpanUtils.colorSpannable(context, title, R.color.color_forum_blue, 0, 4);
            holder.titleView.setText(spannableString);
        } else {
            // A null or empty title is replaced by a placeholder string.
            holder.titleView.setText(TextUtils.isEmpty(post.getTitle())
                    ? context.getString(R.string.activity_board_info_post_title_placeholder)
                    : post.getTitle());
        }
        //标题高亮
        if (post.isBright()) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
        }
        if (post.isTop()) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }
        holder.contentView.setText(post.getContent());
        // Converted to a string because setText with an int would be read as a resource id.
        holder.commentView.setText(String.valueOf(post.getReplyCount()));
        return convertView;
    }

    /**
     * Caches the row's view lookups so findViewById runs only when a row is inflated.
     */
    static class PostViewHolder {
        TextView titleView;
        TextView essenceView;
        TextView recommendView;
        TextView topView;
        TextView contentView;
        TextView commentView;
    }
}
