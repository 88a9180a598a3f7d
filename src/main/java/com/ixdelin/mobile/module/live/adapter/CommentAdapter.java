/*
 * Binds live-room comments to a list, with each row being a single TextView whose styling depends
 * on the comment's user type. Rows are recycled through a ViewHolder, so height, color and text
 * are set again on each bind. The comment list is held by reference rather than copied, so changes
 * to it show after notifyDataSetChanged.
 */
package com.ixdelin.mobile.module.live.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.EmojiUtil;
import com.ixdelin.mobile.module.common.helper.ProductLinkSpan;
import com.ixdelin.mobile.module.common.helper.SpanUtils;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.effects.GiftBitmapCache;
import com.ixdelin.mobile.module.live.models.Comment;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> comments;
    /**
     * Base text color, applied on every bind and replaced by setTextColorRes.
     */
    private int textColor;

    public CommentAdapter(Context context, List<Comment> comments){
        this.context = context;
        this.comments = comments;
        this.textColor = this.context.getResources().getColor(R.color.normal_font_color);
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mlive_item_room_comment, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams lp = holder.text.getLayoutParams();
        // Reset because a recycled row may still carry the fixed gift-row height.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        holder.text.setTextColor(textColor);
        Comment comment = comments.get(position);
        // For example, nickname Amy and content hi give "Amy:hi", and the colored range 0 to
        // nickname length + 1 covers "Amy:".
        String content = comment.getNickname() + ":" + comment.getContent();

        if (comment.getUserType() == 0) {
            // Type 0 shows the content alone, fully in the notice color, without the nickname.
            holder.text.setText(SpanUtils.colorSpannable(context, comment.getContent(), R.color.mlive_room_notice, 0, comment.getContent().length()));
        } else if (comment.getUserType() == 1) {
            // Types 1, 2 and non-gift 3 differ only in the color of the nickname prefix. Emoji in
            // the text are rendered by EmojiUtil.
            EmojiUtil.getInstance(context);
            EmojiUtil.setEmojiText(holder.text, SpanUtils.colorSpannable(context, content, R.color.mlive_room_own, 0, comment.getNickname().length() + 1));
        } else if (comment.getUserType() == 2) {
            EmojiUtil.getInstance(context);
            EmojiUtil.setEmojiText(holder.text, SpanUtils.colorSpannable(context, content, R.color.mlive_room_notice, 0, comment.getNickname().length() + 1));
        } else if (comment.getUserType() == 3) {
            // Gift comments look like giftmessage:<field>. The second colon-separated part is
            // shown after the gift text and also passed to GiftBitmapCache to add an icon span, in
            // a row fixed at 23dp.
            if (comment.getContent().startsWith("giftmessage")) {
                lp.height = DensityUtils2.dpToPx(context, 23);
                String[] arr = comment.getContent().split(":");
                String gift = comment.getNickname() + ":" + context.getString(R.string.mlive_send_gift_message) + " " + arr[1];

                SpannableString spannableString = SpanUtils.colorSpannable(context, gift, R.color.mlive_room_member, 0, comment.getNickname().length() + 1);
                holder.text.setText(GiftBitmapCache.getInstance(context).createIconSpan(spannableString, arr[1]));
            } else {
                EmojiUtil.getInstance(context);
                EmojiUtil.setEmojiText(holder.text, SpanUtils.colorSpannable(context, content, R.color.mlive_room_member, 0, comment.getNickname().length() + 1));
            }
        }

        // Runs after the text is set, so product links are processed in every row type.
        ProductLinkSpan.linkifyProductLinks(context, holder.text);

        return convertView;
    }

    /**
     * Affects rows bound afterwards; visible rows keep their old color until they are bound again.
     */
    public void setTextColorRes(int colorRes) {
        this.textColor = context.getResources().getColor(colorRes);
    }

    static class ViewHolder {
        TextView text;
    }
}
