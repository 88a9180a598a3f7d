/*
 * ListView adapter that shows the content text of each ReplyInfo in the given list, one row per
 * entry, reusing recycled rows where possible. A null list counts as zero rows.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.MyReply;

import java.util.List;

/**
 * The replies of one MyReply row.
 */
public class MyReplyInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference rather than copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List<MyReply.ReplyInfo> replys;

    public MyReplyInfoAdapter(Context context, List<MyReply.ReplyInfo> replys) {
        this.context = context;
        this.replys = replys;
    }

    @Override
    public int getCount() {
        return replys == null ? 0 : replys.size();
    }

    @Override
    public Object getItem(int position) {
        return replys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false so the ListView attaches the row itself, while the parent
            // still supplies the row's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_my_reply_info, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.my_reply_info_content)).setText(replys.get(position).getContent());
        return convertView;
    }
}
