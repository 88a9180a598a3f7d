/*
 * Adapts the forwarded replies under one reply row into a nested list. Each item is a single text
 * line: the nickname (or an anonymous label) in blue, then the emoji-rendered content, then the
 * creation time in gray. Only the first two items are shown until setExpanded(true). Both setters
 * call notifyDataSetChanged so the nested list redraws. The parent row's position, given at
 * construction, is sent together with the item index to onDeleteForward when the author taps
 * delete.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.maxleap.utils.MLUtils;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.EmojiUtil;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.listener.ReplyActionListener;
import com.ixdelin.mobile.module.forum.models.Reply;

import java.text.SimpleDateFormat;
import java.util.List;

public class ReplyForwardAdapter extends BaseAdapter {

    private List<Reply.ReplyStorey> storeys;
    private Context context;
    private SimpleDateFormat dateFormat;
    private ReplyActionListener listener;
    private boolean expanded;
    /**
     * Index of the parent reply row. getView's parameter of the same name shadows it, which is why
     * the delete listener uses ReplyForwardAdapter.this.position.
     */
    private int position;

    public ReplyForwardAdapter(Context context, List<Reply.ReplyStorey> storeys, int position, ReplyActionListener listener) {
        this.context = context;
        this.storeys = storeys;
        this.listener = listener;
        this.position = position;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Replaces the list reference and redraws; the expanded flag is kept.
     */
    public void setStoreys(List<Reply.ReplyStorey> storeys) {
        this.storeys = storeys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // While collapsed only the first two forwards are shown
        if (storeys.size() > 2 && !expanded) {
            // For example, five storeys give 2 while collapsed and 5 once expanded. Lists of two
            // or fewer ignore the flag.
            return 2;
        }
        return storeys.size();
    }

    /**
     * Redraws so that getCount's two-item cap is checked again.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public Object getItem(int position) {
        return storeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReplyForwardViewHolder replyForwardViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mforum_item_post_reply_forward, parent, false);
            replyForwardViewHolder = new ReplyForwardViewHolder();
            replyForwardViewHolder.content = (TextView) convertView.findViewById(R.id.forward_post_content);
            replyForwardViewHolder.deleteButton = (Button) convertView.findViewById(R.id.forward_post_delete);
            convertView.setTag(replyForwardViewHolder);
        } else {
            replyForwardViewHolder = (ReplyForwardViewHolder) convertView.getTag();
        }

        Reply.ReplyStorey storey = storeys.get(position);
        String nickName = storey.getUser().getNickname();
        // A null or empty nickname falls back to the anonymous-user string resource.
        if (TextUtils.isEmpty(nickName)) {
            nickName = context.getString(R.string.activity_post_detail_anonymous_user);
        }

        // The span below covers only the name, not the colon and the two spaces after it.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(nickName + ":  ");
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // updateDrawState paints the name in the blue text colour and turns off the
                // underline a ClickableSpan would otherwise draw.
                ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        }, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // createdAt is parsed by MLUtils, formatted to minutes and coloured gray across its whole
        // length.
        SpannableString grayString = new SpannableString(dateFormat.format(MLUtils.stringToDate(storey.getCreatedAt())));
        grayString.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_gray)),
                0,
                grayString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The order matters. setText sets the name prefix, appendDisplay adds the content after
        // it, and append adds three spaces and the gray time last.
        replyForwardViewHolder.content.setText(stringBuilder);
        EmojiUtil.init(context);
        EmojiUtil.appendDisplay(replyForwardViewHolder.content, storey.getContent(), storey.getImages());
        replyForwardViewHolder.content.append(TextUtils.concat("   ", grayString));

        // Only the forward's own author sees delete. The listener receives the item index first
        // and the parent row index second.
        final String userId = AccountManager.getInstance().getUserId(context);
        if (!TextUtils.isEmpty(userId) && userId.equals(storey.getUser().getId())) {
            replyForwardViewHolder.deleteButton.setVisibility(View.VISIBLE);
            replyForwardViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDeleteForward(position, ReplyForwardAdapter.this.position);
                    }
                }
            });
        } else {
            replyForwardViewHolder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ReplyForwardViewHolder {
        TextView content;
        Button deleteButton;
    }
}
