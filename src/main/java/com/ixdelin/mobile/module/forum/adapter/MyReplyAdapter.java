/*
 * Backs a ListView of the signed-in user's replies, one row per post. The avatar and nickname
 * shown on every row come from AccountManager once, at construction, rather than from each reply.
 * Each row embeds a NoScrollListView with its own MyReplyInfoAdapter over that post's reply list.
 * A tap on any nested item opens PostDetailActivity for the row's post.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.models.MyReply;
import com.ixdelin.mobile.module.forum.widget.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyReplyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read once in the constructor, so every row shows the same signed-in user's icon and name.
     */
    private String userIcon;
    private String userName;
    private SimpleDateFormat dateFormat;
    private ArrayList<MyReply> replies;

    static class MyReplyViewHolder {
        ImageView icon;
        TextView userName;
        TextView postTime;
        NoScrollListView replyList;
        TextView postTitle;
        TextView boardTitle;
    }

    public MyReplyAdapter(Context context, ArrayList<MyReply> replies) {
        this.context = context;
        this.replies = replies;
        userName = AccountManager.getInstance().getNickName(this.context);
        userIcon = AccountManager.getInstance().getIcon(this.context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyReplyViewHolder holder = null;
        // A new view caches its child lookups in a holder stored as its tag. Recycled views reuse
        // it, and each field below is reset for the new row.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_reply, parent, false);
            holder = new MyReplyViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.my_reply_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.my_reply_user_name);
            holder.postTime = (TextView) convertView.findViewById(R.id.my_reply_post_time);
            holder.replyList = (NoScrollListView) convertView.findViewById(R.id.my_reply_list);
            holder.postTitle = (TextView) convertView.findViewById(R.id.my_reply_post_title);
            holder.boardTitle = (TextView) convertView.findViewById(R.id.board_post_board_title);
            convertView.setTag(holder);
        } else {
            holder = (MyReplyViewHolder) convertView.getTag();
        }

        MyReply reply = replies.get(position);
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, userIcon, 45, 45))
                .placeholder(R.mipmap.ic_timeline_head)
                .error(R.mipmap.ic_timeline_head)
                .circleCrop().into(holder.icon);
        holder.userName.setText(userName);
        // The row time is the creation time of the first reply in the list. A null or empty list
        // gets an empty string so a recycled view does not keep an older time.
        if (reply.getReplys() != null && reply.getReplys().size() > 0) {
            holder.postTime.setText(dateFormat.format(new Date(reply.getReplys().get(0).getCreatedAt())));
        } else {
            holder.postTime.setText("");
        }
        // A fresh nested adapter is built on every bind, so the inner list always reflects the
        // current row's replies.
        MyReplyInfoAdapter replysAdapter = new MyReplyInfoAdapter(context, reply.getReplys());
        holder.replyList.setAdapter(replysAdapter);
        holder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("postId", replies.get(position).getPostId());
                context.startActivity(intent);
            }
        });
        // The post title is filled into a string-resource format rather than appended.
        holder.postTitle.setText(String.format(context.getString(R.string.activity_my_reply_post), reply.getPostTitle()));
        holder.boardTitle.setText(reply.getBoardTitle());
        return convertView;
    }

}
