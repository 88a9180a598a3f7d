/*
 * Binds a list of Comment records to message rows, each showing the author's avatar, name,
 * optional friend-circle label and time, then either a like marker or the comment text, and a
 * clickable excerpt of the post. When a reply targets someone other than the post's author, the
 * text gets a reply label and a clickable @name. Taps on the avatar, name or any highlighted name
 * go through openUserDetail. For the signed-in user it opens the circle page at once; for anyone
 * else it first asks the MLHermes relation manager, then opens either the circle page or an IM
 * user-info screen. The reply button passes the row position to MyMessageActivity through a cast
 * on the Context.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.maxleap.social.DataHandler;
import com.maxleap.social.HermsException;
import com.maxleap.social.MLHermes;
import com.maxleap.social.entity.Relation;
import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.activities.CircleDetailActivity;
import com.ixdelin.mobile.module.circle.activities.MyMessageActivity;
import com.ixdelin.mobile.module.circle.activities.UserCircleActivity;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class CommentAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is held by reference, not copied, so changes to it show up only after
     * notifyDataSetChanged.
     */
    private ArrayList<Comment> comments;
    /**
     * Read once at construction; openUserDetail calls equals on it, so it must be non-null before
     * any name or icon is tapped.
     */
    private String currentUserId;
    /**
     * Created on the first bind and reused for every row after that; it formats to minute
     * precision using the default locale and time zone.
     */
    private SimpleDateFormat dateFormat;

    public CommentAdapter2(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
        this.currentUserId = AccountManager.getInstance().getUserId(this.context);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so ids change whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a newly inflated row; a recycled row gets its holder
        // back from the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcircle_item_message, parent, false);
            holder = new ViewHolder();
            holder.userIcon = (ImageView) convertView.findViewById(R.id.circle_item_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.circle_item_user_name);
            holder.fromText = (TextView) convertView.findViewById(R.id.circle_item_from);
            holder.commentButton = (ImageView) convertView.findViewById(R.id.circle_item_comment_btn);
            holder.timeText = (TextView) convertView.findViewById(R.id.circle_item_time);
            holder.commentText = (TextView) convertView.findViewById(R.id.circle_item_comment);
            holder.zanIcon = (ImageView) convertView.findViewById(R.id.circle_item_zan);
            holder.contentText = (TextView) convertView.findViewById(R.id.circle_item_content);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous listeners below can capture this row's comment.
        final Comment comment = comments.get(position);
        View.OnClickListener openDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserDetail(comment.getUser());
            }
        };

        // Requests a 45x45 crop thumbnail of the author's icon, shows the default head drawable
        // while loading and on error, then clips it to a circle.
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, comment.getUser().getIcon(), 45, 45))
                .placeholder(R.drawable.ic_timeline_head)
                .error(R.drawable.ic_timeline_head)
                .centerCrop(true).circleCrop().into(holder.userIcon);

        // An empty nickname falls back to the no-name string, the same rule used for the reply
        // target and the post's author below.
        holder.userName.setText(TextUtils.isEmpty(comment.getUser().getNickname()) ?
                context.getString(R.string.activity_circle_no_name) : comment.getUser().getNickname());
        holder.userName.setOnClickListener(openDetailListener);


        // Both branches set visibility, so a recycled row never keeps the label from the comment
        // it showed before.
        if (comment.isFriendCircle()){
            holder.fromText.setVisibility(View.VISIBLE);
            holder.fromText.setText(String.format(context.getString(R.string.activity_circle_my_message_from), context.getString(R.string.friend_title)));
        }else {
            holder.fromText.setVisibility(View.GONE);
        }

        holder.userIcon.setOnClickListener(openDetailListener);

        // Only the position is passed, so MyMessageActivity must look it up in the same list this
        // adapter displays.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyMessageActivity)context).replyComment(position);
            }
        });

        if (dateFormat == null){
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        // new Date reads the created-at value as milliseconds since the epoch.
        holder.timeText.setText(dateFormat.format(new Date(comment.getCreatedAt())));

        // A like shows the icon and hides the text view; a real comment does the opposite.
        if (comment.isZan()){
            holder.zanIcon.setVisibility(View.VISIBLE);
            holder.commentText.setVisibility(View.GONE);
            String text = context.getString(R.string.activity_circle_my_message_zan);
            holder.commentText.setText(text);
        }else {
            holder.zanIcon.setVisibility(View.GONE);
            holder.commentText.setVisibility(View.VISIBLE);
            String commentContent = comment.getContent();

            // Plain text is shown when the post's author has no id or the reply is addressed to
            // that author; otherwise the text gets a reply label and @name so the reader can see
            // who was addressed.
            if (comment.getHostUser().getId() == null || comment.getHostUser().getId().equals(comment.getToUser().getId())){
                holder.commentText.setText(commentContent);
            }else {
                String toUserName = TextUtils.isEmpty(comment.getToUser().getNickname()) ? context.getString(R.string.activity_circle_no_name) : comment.getToUser().getNickname();
                String reply = context.getString(R.string.activity_circle_my_message_reply) + "@"
                        + toUserName + "：";
                String text = reply + commentContent;
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {
                        openUserDetail(comment.getToUser());
                    }
                }, context.getString(R.string.activity_circle_my_message_reply).length(), reply.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.commentText.setText(spannableString);
                // ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
                holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // With no post content the row shows a not-found message and clears the listener and
        // movement method, so a recycled row cannot open the post it showed before.
        if (comment.getCircleContent() == null){
            String circleContent = context.getString(R.string.activity_circle_my_message_not_exist);
            holder.contentText.setText(circleContent);
            holder.contentText.setOnClickListener(null);
            holder.contentText.setMovementMethod(null);
        }else {
            String name = TextUtils.isEmpty(comment.getHostUser().getNickname()) ?
                    context.getString(R.string.activity_circle_no_name) : comment.getHostUser().getNickname();
            String contentPrefix = name + "：";
            String circleContent = contentPrefix + comment.getCircleContent();
            SpannableString spannableString = new SpannableString(circleContent);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    openUserDetail(comment.getHostUser());
                }
            }, 0, name.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(spannableString);
            // Opens the post detail, passing its id and the friend-circle flag so the detail
            // screen can load it.
            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CircleDetailActivity.class);
                    intent.putExtra("intent_key_circle_id", comment.getShuoId());
                    intent.putExtra("intent_key_friend_circle", comment.isFriendCircle());
                    context.startActivity(intent);
                }
            });
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return convertView;
    }

    /**
     * An empty id shows a failure toast and returns. Otherwise the user goes straight to
     * UserCircleActivity, or, when they are not the signed-in user, the choice of screen waits for
     * the async relation lookup, which ends in navigation on success or a toast on error.
     */
    private void openUserDetail(final User user) {
        if (TextUtils.isEmpty(user.getId())){
            ToastUtils.show(context, R.string.activity_user_detail_to_user_detail_failed);
            return;
        }
        if (currentUserId.equals(user.getId())){
            Intent intent = new Intent(context, UserCircleActivity.class);
            intent.putExtra("intent_key_user", user);
            context.startActivity(intent);
        }else {
            MLHermes.getRelationManager().getRelation(currentUserId, user.getId(), new DataHandler() {
                @Override
                public void onSuccess(Object o) {
                    Relation relation = (Relation) o;
                    handleRelation(relation);
                }

                public void handleRelation(Relation relation) {
                    // Any non-null relation opens the circle page; a null one sends the user to
                    // the IM profile instead, if the IM module is present.
                    if (relation != null) {
                        Intent intent = new Intent(context, UserCircleActivity.class);
                        intent.putExtra("intent_key_user", user);
                        context.startActivity(intent);
                    } else {
                        // A value of 1001 or more means the IM module is not available
                        if (context.getResources().getInteger(R.integer.im) >= 1001) {
                            ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                            return;
                        }
                        try {
                            Intent intent = new Intent();
                            intent.setAction("ixdelin.action.goto");
                            // The implicit intent uses the app_id string as the URI scheme, with
                            // module.im.userinfo after it; the receiving screen gets the profile
                            // as a JSON string in the member_gson extra.
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.im.userinfo")));
                            JSONObject object = new JSONObject();
                            object.put("id", user.getId());
                            object.put("background", user.getBackground());
                            object.put("icon", user.getIcon());
                            object.put("nickName", user.getTrueNickName());
                            object.put("signature", user.getSignature());
                            object.put("remarkName", user.getRemarkname());
                            intent.putExtra("member_gson", object.toString());
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                        }
                    }
                }

                @Override
                public void onError(HermsException e) {
                    ToastUtils.show(context, R.string.fragment_circle_response_error);
                }
            });
        }
    }

    /**
     * Row child views cached in the view tag, so findViewById runs only when a row is inflated.
     */
    static class ViewHolder{
        ImageView userIcon;
        TextView userName;
        TextView fromText;
        ImageView commentButton;
        TextView timeText;
        TextView commentText;
        ImageView zanIcon;
        TextView contentText;
    }

}
