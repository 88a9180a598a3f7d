/*
 * Backs a ListView of vote entries. Each row shows a count, the user's round avatar and nickname,
 * a formatted time, the post title after a fixed heading, and a formatted option count. Views are
 * recycled through a tag-held holder, and notifyDataSetChanged is overridden to record the refresh
 * time before the normal notification.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.MyVote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyVoteAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyVote> votes;
    /**
     * Epoch milliseconds of construction or of the latest notifyDataSetChanged call.
     */
    private long lastRefreshTime;
    private SimpleDateFormat dateFormat;

    static class MyVoteViewHolder {
        TextView voteCount;
        ImageView icon;
        TextView userName;
        TextView postTime;
        TextView postTitle;
        TextView optionCount;
    }

    public MyVoteAdapter(Context context, ArrayList<MyVote> votes) {
        this.context = context;
        this.votes = votes;
        lastRefreshTime = System.currentTimeMillis();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return votes.size();
    }

    @Override
    public Object getItem(int position) {
        return votes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyVoteViewHolder holder = null;
        // A new view caches its child lookups in a holder stored as its tag. Recycled views reuse
        // it, and every field below is rewritten, so no stale row data remains.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_vote, parent, false);
            holder = new MyVoteViewHolder();
            holder.voteCount = (TextView) convertView.findViewById(R.id.my_vote_count);
            holder.icon = (ImageView) convertView.findViewById(R.id.my_vote_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.my_vote_user_name);
            holder.postTime = (TextView) convertView.findViewById(R.id.my_vote_post_time);
            holder.postTitle = (TextView) convertView.findViewById(R.id.my_vote_post_title);
            holder.optionCount = (TextView) convertView.findViewById(R.id.my_vote_option_count);
            convertView.setTag(holder);
        } else {
            holder = (MyVoteViewHolder) convertView.getTag();
        }

        MyVote vote = votes.get(position);
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, vote.getUser().getIcon(), 45, 45))
                .placeholder(R.mipmap.ic_timeline_head)
                .error(R.mipmap.ic_timeline_head)
                .circleCrop().into(holder.icon);
        holder.userName.setText(vote.getUser().getNickname());
        // getTime() is taken as epoch milliseconds and shown as year-month-day hour:minute.
        holder.postTime.setText(dateFormat.format(new Date(vote.getTime())));
        holder.voteCount.setText(String.valueOf(vote.getVoteCount()));
        holder.postTitle.setText(context.getString(R.string.activity_my_vote_head) + vote.getPostTitle());
        // The option count is filled into a string-resource format; the heading before the post
        // title is concatenated instead.
        holder.optionCount.setText(String.format(context.getString(R.string.activity_board_vote_info), vote.getOptionCount()));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The time is stamped before super notifies the observers, so it is already updated when
        // the list redraws.
        lastRefreshTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

}
