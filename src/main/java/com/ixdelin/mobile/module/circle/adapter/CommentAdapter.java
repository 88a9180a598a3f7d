/*
 * Binds a list of Comment objects to list rows, showing each as one formatted line in which the
 * author's name, and for replies the replied-to name, are blue tappable spans. getView builds the
 * text and its ClickableSpans, then sets a touch listener that turns a touch point into a
 * character offset and fires the span found there. Each span calls openUser, which picks a
 * destination from the hosting Context, the currentUser whose circle is shown and the signed-in
 * account id. For most users that choice waits on an asynchronous relation lookup. The comments
 * list is kept by reference, so the caller's list and this adapter share the same data.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.maxleap.social.DataHandler;
import com.maxleap.social.HermsException;
import com.maxleap.social.MLHermes;
import com.maxleap.social.entity.Relation;
import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.activities.UserCircleActivity;
import com.ixdelin.mobile.module.circle.activities.UserDetailActivity;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read strings, colors and integers, and start activities; openUser also
     * branches on whether it is a UserCircleActivity.
     */
    private Context context;
    private ArrayList<Comment> comments;
    /**
     * Owner of the circle being viewed; openUser compares the tapped user's id with it, so its id
     * must be non-null when the context is a UserCircleActivity.
     */
    private User currentUser;

    public CommentAdapter(Context context, ArrayList<Comment> comments, User currentUser) {
        this.context = context;
        this.comments = comments;
        this.currentUser = currentUser;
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
        // The id is just the row position, so it does not follow a comment if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only newly inflated rows look up the TextView; recycled rows reuse the ViewHolder stored
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcircle_item_circle_comment, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.circle_comment_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = comments.get(position);

        String userName;
        // A missing nickname falls back to a placeholder name string, so the first span always
        // covers some visible text.
        if (TextUtils.isEmpty(comment.getUser().getNickname())) {
            userName = context.getString(R.string.activity_circle_no_name);
        } else {
            userName = comments.get(position).getUser().getNickname();
        }
        String toUserName = "";
        String fullUserName = userName;
        // The reply target is shown only when toUser has an id that differs from both the host
        // user and the commenter. For example, if A replies to B on H's post, the line reads "A
        // <reply> B"; if B is H or A, it reads just "A".
        if (comment.getToUser() != null && !TextUtils.isEmpty(comment.getToUser().getId())
                && !comment.getToUser().getId().equals(comment.getHostUser().getId())
                && !comment.getToUser().getId().equals(comment.getUser().getId())){
            if (TextUtils.isEmpty(comment.getToUser().getNickname())) {
                toUserName = context.getString(R.string.activity_circle_no_name);
            } else {
                toUserName = comment.getToUser().getNickname();
            }

            fullUserName = userName + " " + context.getString(R.string.activity_circle_my_message_reply) + " " + toUserName;
        }

        // The template takes the name part first and the content second, and both span ranges
        // assume the name part starts at index 0 of the formatted text.
        final String comment_full = String.format(context.getString(R.string.activity_circle_comment_item), fullUserName, comment.getContent());

        // The first span covers [0, userName.length()), which is the commenter's name only, even
        // when a reply target follows it.
        SpannableString ss = new SpannableString(comment_full);
        // Set clickable
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Span text is drawn blue with no underline, so the names look like plain colored
                // text.
                ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                openUser(comment.getUser());
            }
        }, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second span covers the last toUserName.length() characters of fullUserName. For
        // example, with "Ann reply Bob" (13 chars) and toUserName "Bob", the span is [10, 13).
        if (!TextUtils.isEmpty(toUserName)){
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    openUser(comment.getToUser());
                }
            }, fullUserName.length() - toUserName.length(), fullUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.textView.setText(ss);
        // This listener maps a touch to a text offset by subtracting the total padding, adding the
        // scroll offset, and then asking the layout for the line and the horizontal offset. A DOWN
        // on a span is consumed so that the matching UP arrives, and onClick runs only on UP.
        // Touches off any span return false, so the row's own handling still gets them.
        holder.textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                // The factory copies the text together with its spans, so getSpans below can find
                // the ClickableSpans set earlier.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // A zero-width query at the touched offset returns every ClickableSpan that
                    // contains that character.
                    ClickableSpan[] link = spanText.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            // If spans overlap, only the first one returned is clicked.
                            link[0].onClick(widget);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * Routes a tap on a user's name. An empty id shows a failure toast and stops. Inside a
     * UserCircleActivity, tapping the circle owner does nothing when the owner is the signed-in
     * account; otherwise a relation lookup opens UserDetailActivity. Tapping anyone else opens
     * their UserCircleActivity after the lookup. In any other context, the signed-in user's own
     * circle opens directly and others go through the lookup. When the lookup finds no relation,
     * the code tries the IM user-info screen.
     */
    private void openUser(final User user) {
        if (TextUtils.isEmpty(user.getId())){
            ToastUtils.show(context, R.string.activity_user_detail_to_user_detail_failed);
            return;
        }
        if(context instanceof UserCircleActivity){
            if (currentUser.getId().equals(user.getId())){
                if (currentUser.getId().equals(AccountManager.getInstance().getUserId(context))){
                    return;
                }else{
                    // The lookup runs from the signed-in account to the tapped user, and the
                    // result arrives later in the callback; a null Relation means no relation was
                    // found.
                    MLHermes.getRelationManager().getRelation(AccountManager.getInstance().getUserId(context), user.getId(), new DataHandler() {
                        @Override
                        public void onSuccess(Object object) {
                            Relation relation = (Relation) object;
                            if (relation != null){
                                Intent intent = new Intent(context, UserDetailActivity.class);
                                intent.putExtra("intent_key_user", user);
                                context.startActivity(intent);
                            }else{
                                // The IM screen is tried only while the integer resource im is
                                // below 1001; otherwise the no-IM-module toast is shown.
                                if (context.getResources().getInteger(R.integer.im) < 1001) {
                                    try {
                                        // An implicit intent with the custom goto action and an
                                        // app_id-scheme URI carries the user's fields as a JSON
                                        // string in the "member_gson" extra. A JSONException, or
                                        // an ActivityNotFoundException when nothing handles the
                                        // intent, is caught and shown as the no-IM-module toast.
                                        Intent gotoActivity = new Intent();
                                        gotoActivity.setAction("ixdelin.action.goto");
                                        Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.im.userinfo")); // 通用: app_id://module.im.userinfo
                                        gotoActivity.setData(data);
                                        JSONObject memberObject = new JSONObject();
                                        memberObject.put("id", user.getId());
                                        memberObject.put("background", user.getBackground());
                                        memberObject.put("icon", user.getIcon());
                                        // The JSON takes the true nickname rather than
                                        // getNickname, under the key "nickName".
                                        memberObject.put("nickName", user.getTrueNickName());
                                        memberObject.put("signature", user.getSignature());
                                        memberObject.put("remarkName", user.getRemarkname());
                                        gotoActivity.putExtra("member_gson", memberObject.toString());
                                        context.startActivity(gotoActivity);
                                    } catch (Exception e) {
                                        ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                                    }
                                } else
                                    ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                            }
                        }

                        @Override
                        public void onError(HermsException e) {
                            // Any lookup failure shows only a generic response-error toast, and no
                            // screen is opened.
                            ToastUtils.show(context, R.string.fragment_circle_response_error);
                        }
                    });
                }
            }else{
                // Same lookup as above, but when a relation exists the target is the tapped user's
                // own circle rather than the detail page.
                MLHermes.getRelationManager().getRelation(AccountManager.getInstance().getUserId(context), user.getId(), new DataHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        Relation relation = (Relation) object;
                        if (relation != null){
                            Intent intent = new Intent(context, UserCircleActivity.class);
                            intent.putExtra("intent_key_user", user);
                            context.startActivity(intent);
                        }else{
                            if (context.getResources().getInteger(R.integer.im) < 1001) {
                                try {
                                    Intent gotoActivity = new Intent();
                                    gotoActivity.setAction("ixdelin.action.goto");
                                    Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.im.userinfo")); // 通用: app_id://module.im.userinfo
                                    gotoActivity.setData(data);
                                    JSONObject memberObject = new JSONObject();
                                    memberObject.put("id", user.getId());
                                    memberObject.put("background", user.getBackground());
                                    memberObject.put("icon", user.getIcon());
                                    memberObject.put("nickName", user.getTrueNickName());
                                    memberObject.put("signature", user.getSignature());
                                    memberObject.put("remarkName", user.getRemarkname());
                                    gotoActivity.putExtra("member_gson", memberObject.toString());
                                    context.startActivity(gotoActivity);
                                } catch (Exception e) {
                                    ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                                }
                            } else
                                ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                        }
                    }

                    @Override
                    public void onError(HermsException e) {
                        ToastUtils.show(context, R.string.fragment_circle_response_error);
                    }
                });
            }
        }else{
            // The signed-in user opening their own circle needs no relation check.
            if (user.getId().equals(AccountManager.getInstance().getUserId(context))){
                Intent intent = new Intent(context, UserCircleActivity.class);
                intent.putExtra("intent_key_user", user);
                context.startActivity(intent);
            }else{
                // Other users need a relation before their circle opens, and the fallback to the
                // IM screen is the same as in the branches above.
                MLHermes.getRelationManager().getRelation(AccountManager.getInstance().getUserId(context), user.getId(), new DataHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        Relation relation = (Relation) object;
                        if (relation != null){
                            Intent intent = new Intent(context, UserCircleActivity.class);
                            intent.putExtra("intent_key_user", user);
                            context.startActivity(intent);
                        }else{
                            if (context.getResources().getInteger(R.integer.im) < 1001) {
                                try {
                                    Intent gotoActivity = new Intent();
                                    gotoActivity.setAction("ixdelin.action.goto");
                                    Uri data = Uri.parse(context.getString(R.string.app_id).concat("://module.im.userinfo")); // 通用: app_id://module.im.userinfo
                                    gotoActivity.setData(data);
                                    JSONObject memberObject = new JSONObject();
                                    memberObject.put("id", user.getId());
                                    memberObject.put("background", user.getBackground());
                                    memberObject.put("icon", user.getIcon());
                                    memberObject.put("nickName", user.getTrueNickName());
                                    memberObject.put("signature", user.getSignature());
                                    memberObject.put("remarkName", user.getRemarkname());
                                    gotoActivity.putExtra("member_gson", memberObject.toString());
                                    context.startActivity(gotoActivity);
                                } catch (Exception e) {
                                    ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                                }
                            } else
                                ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                        }
                    }

                    @Override
                    public void onError(HermsException e) {
                        ToastUtils.show(context, R.string.fragment_circle_response_error);
                    }
                });
            }
        }

    }

    /**
     * Holds the row's TextView so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textView;
    }
}
