/*
 * Backs a ListView with a list of MyZan records and draws each one into the shared message row
 * layout. getView inflates a row only when no recycled view is offered, and keeps its seven child
 * views in a MyZanViewHolder stored as the view tag. Each bind fills in the avatar, the nickname,
 * the formatted time, two fixed strings (the second followed by the post title) and the board
 * title, and it hides the comment-count view. The signed-in user id is read once, in the
 * constructor, and compared on click. Tapping another user's avatar or name opens a chat with
 * them; tapping your own does nothing.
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
import com.ixdelin.mobile.module.forum.home.ImUserNavigator;
import com.ixdelin.mobile.module.forum.models.MyZan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyZanAdapter extends BaseAdapter {

    /**
     * Held by reference and not copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<MyZan> zans;
    private Context context;
    /**
     * One minute-precision formatter is built here and reused for every row instead of being
     * created on each bind.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Captured once at construction, so clicks compare against the account that was signed in when
     * the adapter was made. A null or empty value disables the chat action for every row.
     */
    private String userId;

    public MyZanAdapter(Context context, ArrayList<MyZan> zans) {
        this.context = context;
        this.zans = zans;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        userId = AccountManager.getInstance().getUserId(context);
    }

    @Override
    public int getCount() {
        return zans.size();
    }

    @Override
    public Object getItem(int position) {
        return zans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves with its row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyZanViewHolder myZanViewHolder = null;
        // A null convertView means no recycled row is available; otherwise the holder saved in the
        // tag is reused and findViewById is skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_message, parent, false);
            myZanViewHolder = new MyZanViewHolder();
            myZanViewHolder.icon = (ImageView) convertView.findViewById(R.id.my_message_user_icon);
            myZanViewHolder.userName = (TextView) convertView.findViewById(R.id.my_message_user_name);
            myZanViewHolder.postTime = (TextView) convertView.findViewById(R.id.my_message_post_time);
            myZanViewHolder.content = (TextView) convertView.findViewById(R.id.my_message_content);
            myZanViewHolder.text = (TextView) convertView.findViewById(R.id.my_message_text);
            myZanViewHolder.board = (TextView) convertView.findViewById(R.id.my_message_board);
            myZanViewHolder.commentNo = (TextView) convertView.findViewById(R.id.my_message_comment_no);
            convertView.setTag(myZanViewHolder);
        } else {
            myZanViewHolder = (MyZanViewHolder) convertView.getTag();
        }
        final MyZan zan = zans.get(position);
        // Requests a 45x45 cropped thumbnail; the head placeholder shows while it loads and also
        // when loading fails.
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, zan.getUser().getIcon(), 45, 45))
                .placeholder(R.drawable.ic_timeline_head)
                .error(R.drawable.ic_timeline_head)
                .centerCrop()
                .into(myZanViewHolder.icon);
        myZanViewHolder.userName.setText(zan.getUser().getNickname());

        // A new listener is built on each bind so that it captures this row's zan; setting it
        // replaces whatever listener a recycled view still carried.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chat opens only when a user is signed in and the entry's user has a different
                // id.
                if (!TextUtils.isEmpty(userId) && !userId.equals(zan.getUser().getId())) {
                    ImUserNavigator.openUserChat(context, zan.getUser());
                }
            }
        };
        myZanViewHolder.userName.setOnClickListener(listener);
        myZanViewHolder.icon.setOnClickListener(listener);

        // getTime is passed to Date, which reads it as epoch milliseconds.
        myZanViewHolder.postTime.setText(dateFormat.format(new Date(zan.getTime())));
        myZanViewHolder.content.setText(context.getString(R.string.activity_my_message_zan_content));
        myZanViewHolder.text.setText(context.getString(R.string.activity_my_message_zan_text) + zan.getPostTitle());
        myZanViewHolder.board.setText(zan.getBoardTitle());
        // This row type has no comment count, so the shared layout's counter is hidden on every
        // bind.
        myZanViewHolder.commentNo.setVisibility(View.GONE);
        return convertView;
    }

    static class MyZanViewHolder {
        ImageView icon;
        TextView userName;
        TextView postTime;
        TextView content;
        TextView text;
        TextView board;
        TextView commentNo;
    }
}
