/*
 * Lists replies to a Cms item in a recycled ListView, each with avatar, nickname, text, time, a
 * delete control and a zan toggle. getView binds each row from its Reply and wires two controls.
 * Delete is forwarded to the hosting ReplyActivity by position. The zan toggle calls
 * CmsApiManager; on success it updates the Reply in place and redraws the list. currentUserId
 * decides both who may delete and whether adding a zan first requires login. The public zanChanged
 * flag records that at least one toggle succeeded.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ReplyActivity;
import com.ixdelin.mobile.module.cms.api.CmsApiManager;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.common.helper.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

public class ReplyAdapter extends BaseAdapter {

    private ArrayList<Reply> replies;
    private Context context;
    /**
     * Formats creation times with the default locale and time zone.
     */
    private SimpleDateFormat dateFormat;
    /**
     * A null value means no user is logged in. It governs delete visibility and the login check
     * before adding a zan.
     */
    private String currentUserId;
    /**
     * Set to true after any successful zan or unzan and never reset here. The owner can read it to
     * know counts changed.
     */
    public boolean zanChanged;

    public ReplyAdapter(Context context, ArrayList<Reply> replies, String currentUserId) {
        this.context = context;
        this.replies = replies;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.currentUserId = currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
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
    public int getCount() {
        return replies.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ReplyViewHolder replyViewHolder;
        // Views are inflated and looked up only for a new row. A recycled row carries its holder
        // in the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcms_item_reply, parent, false);
            replyViewHolder = new ReplyViewHolder();
            replyViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.reply_item_icon);
            replyViewHolder.nameText = (TextView) convertView.findViewById(R.id.reply_item_name);
            replyViewHolder.contentText = (TextView) convertView.findViewById(R.id.reply_item_content);
            replyViewHolder.timeText = (TextView) convertView.findViewById(R.id.reply_item_time);
            replyViewHolder.deleteText = (TextView) convertView.findViewById(R.id.reply_item_del);
            replyViewHolder.zanText = (TextView) convertView.findViewById(R.id.reply_item_zan);
            convertView.setTag(replyViewHolder);
        } else {
            replyViewHolder = (ReplyViewHolder) convertView.getTag();
        }
        final Reply reply = replies.get(position);
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, reply.getIco(), 45, 45))
                .circleCrop()
                .centerCrop(true)
                .placeholder(R.mipmap.ic_timeline_head)
                .error(R.mipmap.ic_timeline_head)
                .into(replyViewHolder.iconImage);
        // An empty or null nickname falls back to the shared placeholder string.
        if(TextUtils.isEmpty(reply.getNickname())){
            replyViewHolder.nameText.setText(context.getString(R.string.common_no_nickname));
        } else {
            replyViewHolder.nameText.setText(reply.getNickname());
        }
        replyViewHolder.contentText.setText(reply.getContent());
        // createdAt is treated as epoch milliseconds.
        replyViewHolder.timeText.setText(dateFormat.format(new Date(reply.getCreatedAt())));
        // Delete shows when the reply has no user id, or when its user id equals currentUserId.
        // The click passes the position to the hosting activity, so context must be a
        // ReplyActivity.
        if(reply.getUserId() == null || reply.getUserId().equals(currentUserId)) {
            replyViewHolder.deleteText.setVisibility(View.VISIBLE);
            replyViewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReplyActivity) context).deleteReply(position);
                }
            });
        } else {
            replyViewHolder.deleteText.setVisibility(View.GONE);
        }

        // The color and background reflect whether the current user has already given a zan.
        if (reply.isZan()) {
            replyViewHolder.zanText.setTextColor(context.getResources().getColor(R.color.bg_btn));
            replyViewHolder.zanText.setBackgroundResource(R.drawable.bg_reply_item_zaned);
        } else {
            replyViewHolder.zanText.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            replyViewHolder.zanText.setBackgroundResource(R.drawable.bg_reply_item_zan);
        }

        // Example: a count of 3 shows 3 directly followed by the label. A count of 0 or less shows
        // only the label.
        if (reply.getZanCount() > 0) {
            replyViewHolder.zanText.setText(reply.getZanCount() + context.getString(R.string.cms_reply_item_zan));
        } else {
            replyViewHolder.zanText.setText(context.getString(R.string.cms_reply_item_zan));
        }

        // The listener is replaced on every bind, so it always acts on the Reply bound at this
        // row's current position.
        replyViewHolder.zanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a zan needs no login check; adding one does.
                if (reply.isZan()) {
                    CmsApiManager.getInstance().unzanReply(reply.getId(), new ApiCallbacks.ApiCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            onUnzanSuccess((ResponseBody)t);
                        }

                        @Override
                        public void onFail(Throwable error) {
                            ToastUtils.show(context, R.string.cms_reply_item_unzan_failed);
                        }

                        public void onUnzanSuccess(ResponseBody responseBody) {
                            // The response body is not read. The local Reply is flipped and its
                            // count decremented, then the whole list is redrawn.
                            zanChanged = true;
                            reply.setIsZan(false);
                            reply.minusZan();
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // With no user, the login flow starts and no request is sent.
                    if (currentUserId == null) {
                        LoginLauncher.loginWithAliAuth(context);
                        return;
                    }
                    CmsApiManager.getInstance().zanReply(reply.getId(), new ApiCallbacks.ApiCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            onZanSuccess((ResponseBody)t);
                        }

                        @Override
                        public void onFail(Throwable error) {
                            ToastUtils.show(context, R.string.cms_reply_item_zan_failed);
                        }

                        public void onZanSuccess(ResponseBody responseBody) {
                            // The response body is not read. The local Reply is flipped and its
                            // count incremented, then the whole list is redrawn.
                            zanChanged = true;
                            reply.setIsZan(true);
                            reply.addZan();
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        return convertView;
    }

    static class ReplyViewHolder {

        ImageView iconImage;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        TextView deleteText;
        TextView zanText;
    }
}
