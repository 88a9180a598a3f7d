/*
 * Backs a ListView of messages addressed to the signed-in user. Each row shows the sender's round
 * avatar, nickname, time, content, a context line chosen by message type, and the board title. The
 * current user id is read once in the constructor and is used both to decide whether tapping the
 * sender opens a chat and to word reply lines. Tapping the comment count hands the row position
 * back to the owning MessageFragment to start a reply.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.fragments.MessageFragment;
import com.ixdelin.mobile.module.forum.home.ImUserNavigator;
import com.ixdelin.mobile.module.forum.models.MyMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyMessageAdapter extends BaseAdapter {

    private Context context;
    private MessageFragment fragment;
    /**
     * The list comes from the caller by reference. getCount and getView read it on every call, so
     * the caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<MyMessage> messages;
    private String currentUserId;
    private SimpleDateFormat dateFormat;

    static class MyMessageViewHolder {
        ImageView icon;
        TextView userName;
        TextView postTime;
        TextView content;
        TextView text;
        TextView board;
        TextView commentNo;
    }

    public MyMessageAdapter(MessageFragment fragment, ArrayList<MyMessage> messages) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.messages = messages;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The id is captured once, so a sign-in or sign-out after construction is not reflected
        // until a new adapter is built.
        currentUserId = AccountManager.getInstance().getUserId(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyMessageViewHolder holder = null;
        // A new view caches its child lookups in a holder stored as its tag. Recycled views reuse
        // that holder, and every field below is rewritten for the new row.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_message, parent, false);
            holder = new MyMessageViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.my_message_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.my_message_user_name);
            holder.postTime = (TextView) convertView.findViewById(R.id.my_message_post_time);
            holder.content = (TextView) convertView.findViewById(R.id.my_message_content);
            holder.text = (TextView) convertView.findViewById(R.id.my_message_text);
            holder.board = (TextView) convertView.findViewById(R.id.my_message_board);
            holder.commentNo = (TextView) convertView.findViewById(R.id.my_message_comment_no);
            convertView.setTag(holder);
        } else {
            holder = (MyMessageViewHolder) convertView.getTag();
        }

        final MyMessage message = messages.get(position);
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, message.getUser().getIcon(), 45, 45))
                .placeholder(R.mipmap.ic_timeline_head)
                .error(R.mipmap.ic_timeline_head)
                .circleCrop().into(holder.icon);
        holder.userName.setText(message.getUser().getNickname());

        View.OnClickListener userCLickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a chat only when someone is signed in and the sender is not that user, so
                // tapping one's own message does nothing.
                if (!TextUtils.isEmpty(currentUserId) && !currentUserId.equals(message.getUser().getId())) {
                    ImUserNavigator.openUserChat(context, message.getUser());
                }
            }
        };

        holder.userName.setOnClickListener(userCLickListener);
        holder.icon.setOnClickListener(userCLickListener);
        // getTime() is taken as milliseconds since the epoch, as the Date constructor expects.
        holder.postTime.setText(dateFormat.format(new Date(message.getTime())));
        holder.content.setText(message.getContent());
        // Type 1 rows name the post. Type 3 rows quote the reply, with the other user's nickname
        // filled into the format when the reply was not by the current user.
        if (message.getType() == 1) {
            holder.text.setText(context.getString(R.string.activity_my_message_post_text) + message.getPostTitle());
        } else if (message.getType() == 3) {
            if (currentUserId.equals(message.getReplyUser().getId())) {
                holder.text.setText(context.getString(R.string.activity_my_message_reply_text) + message.getReplyText());
            } else {
                holder.text.setText(String.format(context.getString(R.string.activity_my_message_reply_other_text), message.getReplyUser().getNickname()) + message.getReplyText());
            }
        } else {
            // The text is cleared explicitly because a recycled view may still hold a previous
            // row's line.
            holder.text.setText(null);
        }
        holder.board.setText(message.getBoardTitle());
        holder.commentNo.setVisibility(View.VISIBLE);
        holder.commentNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured in this getView call identifies the message for the
                // fragment.
                fragment.replyToMessage(position);
            }
        });
        return convertView;
    }
}
