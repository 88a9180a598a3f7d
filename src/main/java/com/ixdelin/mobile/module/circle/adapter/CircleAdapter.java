/*
 * Binds a list of Circle posts to list rows for a CircleListFragment and wires the actions on each
 * row: deleting your own post, liking and unliking, commenting, opening images, following shared
 * content, reporting, and opening user pages. getView reuses inflated rows through ViewHolder, so
 * each bind has to reset the visibility and listeners that depend on the post, or a recycled row
 * keeps state from an earlier post. Server calls go through the MLHermes managers and
 * CircleApiManager. Their success callbacks change the shared circles list, or a Circle's zan and
 * comment lists, in place, then update the holder directly or ask the fragment or adapter to
 * refresh. refreshTime is set at construction and on each notifyDataSetChanged, and every relative
 * timestamp is measured from it.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.maxleap.social.DataHandler;
import com.maxleap.social.HermsException;
import com.maxleap.social.MLHermes;
import com.maxleap.social.entity.Relation;
import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.activities.UserCircleActivity;
import com.ixdelin.mobile.module.circle.activities.UserDetailActivity;
import com.ixdelin.mobile.module.circle.api.CircleApiManager;
import com.ixdelin.mobile.module.circle.fragments.CircleListFragment;
import com.ixdelin.mobile.module.circle.fragments.FollowingFragment;
import com.ixdelin.mobile.module.circle.fragments.SquareFragment;
import com.ixdelin.mobile.module.circle.models.Circle;
import com.ixdelin.mobile.module.circle.models.Comment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.circle.models.Zan;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapters.ImageGridAdapter;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.AppNavigator;
import com.ixdelin.mobile.module.common.helper.CmsModuleLoader;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ReportHelper;
import com.ixdelin.mobile.module.common.helper.ShareHelper2;
import com.ixdelin.mobile.module.common.helper.TimeUtils;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Row data is the caller's circles list, held by reference, so the removals and the clear done
 * here also change the list the fragment holds.
 */
public class CircleAdapter extends BaseAdapter {
    /**
     * Taken from fragment.getActivity() once, in the constructor. It is used for inflating rows,
     * reading resources, building dialogs and starting activities.
     */
    private Context context;
    /**
     * Used to call refreshList after a post is deleted and showCommentInput for replies. Its
     * concrete type (FollowingFragment or SquareFragment) also decides the isTimeLine flag sent
     * with a like.
     */
    private CircleListFragment fragment;
    private List<Circle> circles;
    /**
     * Base moment for TimeUtils.getTimeAgo, so all visible rows show ages relative to the same
     * instant instead of each row's own bind time.
     */
    private long refreshTime;
    /**
     * Current account id, read once at construction. It is compared with post, zan and comment
     * author ids to decide ownership, and it is sent with delete, like and report requests.
     */
    private String userId;
    /**
     * Used only to build the local Zan after a like succeeds, so the like list can show the
     * current user's name without reloading the post.
     */
    private String userNickname;

    /**
     * Reads the account id and nickname once. Later account changes are not seen here, except in
     * the comment click handler, which reads the id again.
     */
    public CircleAdapter(CircleListFragment fragment, List<Circle> circles) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.circles = circles;
        refreshTime = System.currentTimeMillis();
        userId = AccountManager.getInstance().getUserId(context);
        // With no account id, the caller's list is emptied, so getCount returns zero at
        // construction and no row is bound.
        if (userId == null) {
            circles.clear();
        }
        userNickname = AccountManager.getInstance().getNickName(context);

    }

    @Override
    public int getCount() {
        return circles.size();
    }

    @Override
    public Object getItem(final int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable: after a post is removed, later
        // posts take over their predecessors' ids.
        return position;
    }

    /**
     * Binds one post. The steps run in order: author header, text and time, then either images or
     * share content, then the like and comment area, then the report long-click tags. Each step
     * resets the views it touches so recycled rows start clean.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params while leaving the ListView to attach it.
            convertView = LayoutInflater.from(context).inflate(R.layout.mcircle_item_circle, parent, false);
            holder = new ViewHolder();
            holder.itemView = convertView;
            holder.userIcon = (ImageView) convertView.findViewById(R.id.circle_item_user_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.circle_item_user_name);
            holder.content = (TextView) convertView.findViewById(R.id.circle_item_content);
            holder.images = (NoScrollGridView) convertView.findViewById(R.id.circle_item_images);
            holder.shareArea = convertView.findViewById(R.id.circle_item_share_area);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.circle_item_share_img);
            holder.shareTitle = (TextView) convertView.findViewById(R.id.circle_item_share_title);
            holder.time = (TextView) convertView.findViewById(R.id.circle_item_time);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.circle_item_delete);
            holder.commentButton = (ImageView) convertView.findViewById(R.id.circle_item_comment_btn);
            holder.commentArea = convertView.findViewById(R.id.circle_item_comment_area);
            holder.likeButton = (TextView) convertView.findViewById(R.id.circle_item_like);
            holder.commentText = (TextView) convertView.findViewById(R.id.circle_item_comment);
            holder.zansArea = convertView.findViewById(R.id.circle_item_zans_area);
            holder.zansText = (TextView) convertView.findViewById(R.id.circle_item_zans);
            holder.zansCommentsLine = convertView.findViewById(R.id.circle_item_zans_comments_line);
            holder.commentList = (ListView) convertView.findViewById(R.id.circle_item_comments);
            holder.url = convertView.findViewById(R.id.circle_item_url);
            // The holder is kept in the row's tag so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Circle circle = circles.get(position);
        // Only posts written by the current user show the delete button. The else branch hides it
        // again because this row may have been recycled from one of the user's own posts.
        if (userId.equals(circle.getUser().getId())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.activity_circle_del_dialog_message))
                            .setPositiveButton(context.getString(R.string.activity_circle_del_dialog_confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Deletion sends the current user id and the post's object id.
                                    // On success the Circle object is removed, not an index, so
                                    // the right entry goes even if the list shifted while the
                                    // request ran.
                                    MLHermes.getShuoShuoManager().deleteShuoShuo(userId, circle.getObjectId(), new DataHandler<Void>() {
                                        @Override
                                        public void onSuccess(Void shuoShuo) {
                                            circles.remove(circle);
                                            // Only the fragment is asked to redraw here; the
                                            // adapter's own notifyDataSetChanged is not called on
                                            // this path.
                                            fragment.refreshList();
                                        }

                                        @Override
                                        public void onError(HermsException exception) {
                                            ToastUtils.show(context, R.string.activity_circle_delete_failed);
                                        }
                                    });
                                    // The dialog closes straight after the request is sent. The
                                    // request's callback updates the list later, independently of
                                    // the dialog.
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(context.getString(R.string.activity_circle_del_dialog_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // The avatar is requested as a 45x45 cropped thumbnail and drawn as a circle. The same
        // head drawable covers both loading and failure.
        ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, circle.getUser().getIcon(), 45, 45))
                .placeholder(R.drawable.ic_timeline_head)
                .error(R.drawable.ic_timeline_head)
                .centerCrop(true)
                .circleCrop()
                .into(holder.userIcon);
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the no-name
        // string.
        holder.userName.setText(TextUtils.isEmpty(circle.getUser().getNickname()) ? context.getString(R.string.activity_circle_no_name) : circle.getUser().getNickname());

        // One listener serves both the avatar and the name, so tapping either opens the same user
        // page.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserPage(circle.getUser());
            }
        };
        holder.userIcon.setOnClickListener(listener);
        holder.userName.setOnClickListener(listener);
        String content = circle.getContent();
        if(null != content){
            // Turns the two-character sequence backslash plus n in the stored text into real line
            // breaks. For example a, backslash, n, b becomes "a" and "b" on two lines. Null
            // content is left as is and shows as empty text.
            content = content.replace("\\n", System.getProperty("line.separator"));
        }
        holder.content.setText(content);
        // Age is computed against refreshTime, not the current clock, so it only moves forward
        // when the adapter is notified.
        holder.time.setText(TimeUtils.getTimeAgo(context, refreshTime, circle.getCreatedAt()));

        // Any touch on the row or its image grid hides the like/comment pop-up. Returning false
        // leaves the event unconsumed, so clicks, long-clicks and scrolling still work.
        View.OnTouchListener hideCommentTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtils.log("itemView onTouch");
                holder.commentArea.setVisibility(View.GONE);
                return false;
            }
        };

        // An empty or null share field means a plain post, so only the image grid may show.
        if (TextUtils.isEmpty(circle.getShare())) {
            //没有分享数据,显示图片
            holder.url.setVisibility(View.GONE);
            // The share card and link view are hidden explicitly because a recycled row may have
            // shown them for a share post.
            holder.shareArea.setVisibility(View.GONE);
            // A single image uses one column; two or more use three columns. For example, four
            // images fill one row of three and a second row of one.
            if (circle.getUrls() != null && circle.getUrls().size() > 0) {
                if (circle.getUrls().size() == 1) {
                    holder.images.setNumColumns(1);
                } else {
                    holder.images.setNumColumns(3);
                }
                holder.images.setVisibility(View.VISIBLE);
                // A new ImageGridAdapter is set on every bind, because the grid may still hold the
                // adapter of the post this row showed before.
                holder.images.setAdapter(new ImageGridAdapter(context, circle.getUrls()));
                holder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                        // The slideshow receives the whole URL list plus the tapped index, so it
                        // can open at that image and swipe through the rest.
                        intent.putExtra("pics", circle.getUrls());
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });

                // The grid gets the same hide-on-touch listener as the row, because touches that
                // the grid handles itself are not passed up to the row's listener.
                holder.images.setOnTouchListener(hideCommentTouchListener);
            } else {
                // Only visibility changes here; the grid keeps whatever adapter it had, but
                // nothing of it shows.
                holder.images.setVisibility(View.GONE);
            }
        } else {
            //有分享数据,显示分享数据
            try {
                // Share data is a JSON string. A parse failure, or a missing key read with
                // getString, jumps to the catch below and hides the share card.
                final JSONObject jsonObject = new JSONObject(circle.getShare());
                // optInt yields 0 when "type" is absent or not numeric. Zero matches neither 9 nor
                // 11, so such a share shows the card, and a click on it does nothing because no
                // switch case matches 0.
                final int shareType = jsonObject.optInt("type");
                // Type 9 shows the link view, which opens the share's "url" through UrlRouter, and
                // keeps the post's own images. It is the only share type that can show the image
                // grid.
                if (9 == shareType) {
                    holder.url.setVisibility(View.VISIBLE);
                    holder.url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到htmlUrl
                            UrlRouter.open(context, jsonObject.optString("url"));
                        }
                    });
                    holder.shareArea.setVisibility(View.GONE);
                    // Same image rules as a plain post: one column for a single image, three
                    // otherwise, a fresh adapter, the slideshow on click and the hide-on-touch
                    // listener.
                    if (circle.getUrls() != null && circle.getUrls().size() > 0) {
                        if (circle.getUrls().size() == 1) {
                            holder.images.setNumColumns(1);
                        } else {
                            holder.images.setNumColumns(3);
                        }
                        holder.images.setVisibility(View.VISIBLE);
                        holder.images.setAdapter(new ImageGridAdapter(context, circle.getUrls()));
                        holder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                                intent.putExtra("pics", circle.getUrls());
                                intent.putExtra("position", position);
                                context.startActivity(intent);
                            }
                        });

                        holder.images.setOnTouchListener(hideCommentTouchListener);
                    } else {
                        holder.images.setVisibility(View.GONE);
                    }
                } else {
                    //显示shareArea
                    holder.url.setVisibility(View.GONE);
                    // Every share type other than 9 shows the card, with a thumbnail and a title,
                    // and hides the image grid.
                    holder.shareArea.setVisibility(View.VISIBLE);
                    holder.images.setVisibility(View.GONE);

                    // Type 11 uses a fixed drawable. All other types load the "cover" URL as a
                    // 60x60 cropped thumbnail, and a missing "cover" throws into the catch below.
                    if (11 == shareType) {
                        //优惠券
                        holder.shareImage.setImageResource(R.drawable.ic_voucher_given);
                    } else {
                        ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, jsonObject.getString("cover"), 60, 60))
                                .centerCrop(true)
                                .placeholder(R.drawable.def_item)
                                .error(R.drawable.def_item)
                                .into(holder.shareImage);
                    }
                    // getString throws if "title" is absent. The card is then hidden by the catch,
                    // even though its image may already have been set above.
                    holder.shareTitle.setText(jsonObject.getString("title"));
                    // Click routing for the card. Type 11 returns early; types 1 to 8 go through
                    // the switch; any other value, such as 10 or 12, matches no case and does
                    // nothing.
                    holder.shareArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (11 == shareType) {
                                //优惠券
                                String url = jsonObject.optString("id");

                                // The "id" value itself is passed as the URL to open. optString
                                // gives "" when the key is missing.
                                AppNavigator.openUrl(context, url);
                                return;
                            }
                            // For types 1, 2 and 4 to 7, an integer resource compared with 1001
                            // chooses between an AppNavigator screen and a web URL. The web URL is
                            // built on the saved share base URL, with the current user id appended
                            // as a uid parameter when it is non-empty.
                            switch (shareType) {
                                case 1:
                                    // For example, with the product resource at 1001 or more and
                                    // id 42, the URL becomes base + "/product/42?uid=" + userId.
                                    // Below 1001, openProductDetail gets "42" instead.
                                    if (context.getResources().getInteger(R.integer.product) < 1001) {
                                        //打开原生界面
                                        AppNavigator.openProductDetail(context, jsonObject.optString("id"));
                                    } else {
                                        //打开span
                                        String url = ShareHelper2.getSavedShareUrl(context) + "/product/" + jsonObject.optString("id");
                                        url += (TextUtils.isEmpty(userId)) ? "" : ("?uid=" + userId);
                                        AppNavigator.openUrl(context, url);
                                    }
                                    break;
                                case 2:
                                    // The gamble URL already carries a query string, so uid is
                                    // joined with "&" instead of "?", for example base +
                                    // "/gamble.html?gambleId=7&uid=" + userId.
                                    if (context.getResources().getInteger(R.integer.gamble) < 1001) {
                                        //打开原生界面
                                        AppNavigator.openGambleDetail(context, jsonObject.optString("id"));
                                    } else {
                                        //打开span
                                        String url = ShareHelper2.getSavedShareUrl(context) + "/gamble.html?gambleId=" + jsonObject.optString("id");
                                        url += (TextUtils.isEmpty(userId)) ? "" : ("&uid=" + userId);
                                        AppNavigator.openUrl(context, url);
                                    }
                                    break;
                                case 3:
                                    // Type 3 picks the AppNavigator CMS screen only when at least
                                    // one loaded module has an order below 1001. The scan stops at
                                    // the first such module, and when no modules exist the web
                                    // article URL is used.
                                    boolean isHasCms = false;
                                    if (CmsModuleLoader.hasModules(context)) {
                                        ArrayList<Module> modules = CmsModuleLoader.loadModules(context);
                                        loop:
                                        for (int i = 0; i < modules.size(); i++) {
                                            if (modules.get(i).getOrder() < 1001) {
                                                isHasCms = true;
                                                break loop;
                                            }
                                        }
                                    }
                                    if (isHasCms) {
                                        //打开原生界面
                                        AppNavigator.openCmsDetail(context, jsonObject.optString("id"), jsonObject.optString("title"));
                                    } else {
                                        //打开span
                                        String url = ShareHelper2.getSavedShareUrl(context) + "/article/" + jsonObject.optString("id");
                                        url += (TextUtils.isEmpty(userId)) ? "" : ("?uid=" + userId);
                                        AppNavigator.openUrl(context, url);
                                    }
                                    break;
                                case 4:
                                    // Types 4 and 5 both check the business resource. Type 4 opens
                                    // an item, under /mall/product/, and type 5 opens a shop,
                                    // under /mall/.
                                    if (context.getResources().getInteger(R.integer.business) < 1001) {
                                        //打开原生界面
                                        AppNavigator.openItemDetail(context, jsonObject.optString("id"));
                                    } else {
                                        //打开span
                                        String url = ShareHelper2.getSavedShareUrl(context) + "/mall/product/" + jsonObject.optString("id");
                                        url += (TextUtils.isEmpty(userId)) ? "" : ("?uid=" + userId);
                                        AppNavigator.openUrl(context, url);
                                    }
                                    break;
                                case 5:
                                    if (context.getResources().getInteger(R.integer.business) < 1001) {
                                        //打开原生界面
                                        AppNavigator.openBusinessShop(context, jsonObject.optString("id"));
                                    } else {
                                        //打开span
                                        String url = ShareHelper2.getSavedShareUrl(context) + "/mall/" + jsonObject.optString("id");
                                        url += (TextUtils.isEmpty(userId)) ? "" : ("?uid=" + userId);
                                        AppNavigator.openUrl(context, url);
                                    }
                                    break;
                                case 6:
                                    // Type 6 also needs "groupId". For example, id 42 and groupId
                                    // 9 give base + "/product/42/group/9", followed by the uid
                                    // parameter.
                                    if (context.getResources().getInteger(R.integer.product) < 1001) {
                                        //打开原生界面
                                        AppNavigator.openProductGroupDetail(context, jsonObject.optString("id"), jsonObject.optString("groupId"));
                                    } else {
                                        //打开span
                                        String url = ShareHelper2.getSavedShareUrl(context) + "/product/" + jsonObject.optString("id") + "/group/" + jsonObject.optString("groupId");
                                        url += (TextUtils.isEmpty(userId)) ? "" : ("?uid=" + userId);
                                        AppNavigator.openUrl(context, url);
                                    }
                                    break;
                                case 7:
                                    // Type 7 follows the same group pattern as type 6, but under
                                    // /mall/product/ and checked against the business resource.
                                    if (context.getResources().getInteger(R.integer.business) < 1001) {
                                        //打开原生界面
                                        AppNavigator.openBusinessGroupDetail(context, jsonObject.optString("id"), jsonObject.optString("groupId"));
                                    } else {
                                        //打开span
                                        String url = ShareHelper2.getSavedShareUrl(context) + "/mall/product/" + jsonObject.optString("id") + "/group/" + jsonObject.optString("groupId");
                                        url += (TextUtils.isEmpty(userId)) ? "" : ("?uid=" + userId);
                                        AppNavigator.openUrl(context, url);
                                    }
                                    break;
                                case 8:
                                    // Type 8 always uses the AppNavigator screen, with no resource
                                    // check. Any exception is caught and printed, so a failed
                                    // navigation does not crash the click.
                                    try {
                                        //打开原生界面
                                        AppNavigator.openShopDetail(context, jsonObject.optString("id"), jsonObject.optString("title"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // The catch covers everything in the share block, not only JSON parsing, and it
                // only hides the share card.
                ToastUtils.log("circlr item adapter share json format error");
                holder.shareArea.setVisibility(View.GONE);
            }

        }

        //固定内容
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment button only reveals the pop-up. It is hidden again by the touch
                // listeners, the comment text click, and the like callbacks.
                holder.commentArea.setVisibility(View.VISIBLE);
            }
        });
        // The row's own touch listener covers touches outside the image grid, which has its own
        // listener.
        holder.itemView.setOnTouchListener(hideCommentTouchListener);

        // A tap on comment closes the pop-up and asks the fragment for an input with a null reply
        // target, meaning a top-level comment. The comment list click below passes the commenter
        // instead.
        holder.commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.commentArea.setVisibility(View.GONE);
                fragment.showCommentInput(position, null);
            }
        });
        // Reset on every bind so a recycled row never opens with the pop-up already showing.
        holder.commentArea.setVisibility(View.GONE);
        // The button's text is its state: it starts as like and switches to cancel only when one
        // of the post's zans belongs to the current user. The click handler reads this text back
        // to decide what to do.
        holder.likeButton.setText(R.string.activity_circle_like);
        for (int i = 0; i < circle.getZans().size(); i++) {
            if (userId.equals(circle.getZans().get(i).getUser().getId())) {
                holder.likeButton.setText(R.string.activity_circle_like_cancel);
                break;
            }
        }
        // Shown by default, then hidden further down when there are no zans or no comments, so it
        // stays visible only when both exist.
        holder.zansCommentsLine.setVisibility(View.VISIBLE);
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the displayed text with the localized strings. The text is flipped
                // before the request is sent and restored in onError, so the button responds at
                // once.
                String likeButtonText = holder.likeButton.getText().toString();
                if (likeButtonText.equals(context.getString(R.string.activity_circle_like_cancel))) {
                    holder.likeButton.setText(R.string.activity_circle_like);
                    // Finds the first zan by the current user and deletes it by its object id. The
                    // break stops after that one request.
                    for (int i = 0; i < circle.getZans().size(); i++) {
                        if (userId.equals(circle.getZans().get(i).getUser().getId())) {
                            //取消点赞请求
                            final Zan zan = circle.getZans().get(i);
                            MLHermes.getCommentManager().deleteComment(zan.getObjectId(), new DataHandler<Void>() {
                                @Override
                                public void onSuccess(Void comment) {
                                    // The exact Zan object is removed once the server confirms.
                                    // The like list is then redrawn, or its area and the divider
                                    // are hidden when no likes remain.
                                    circle.getZans().remove(zan);
                                    if (circle.getZans() != null && circle.getZans().size() > 0) {
                                        holder.zansArea.setVisibility(View.VISIBLE);
                                        showLikeUsers(holder.zansText, circle.getZans());
                                    } else {
                                        holder.zansArea.setVisibility(View.GONE);
                                        holder.zansCommentsLine.setVisibility(View.GONE);
                                    }
                                    holder.commentArea.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(HermsException exception) {
                                    holder.likeButton.setText(R.string.activity_circle_like_cancel);
                                    holder.commentArea.setVisibility(View.GONE);
                                }
                            });
                            break;
                        }
                    }
                } else if (likeButtonText.equals(context.getString(R.string.activity_circle_like))) {
                    holder.likeButton.setText(R.string.activity_circle_like_cancel);
                    // Sets the liked icon at the button's left alongside the text change.
                    holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timeline_like, 0, 0, 0);
                    // isTimeLine is true only when this adapter serves a FollowingFragment or a
                    // SquareFragment. It is passed to favoriteComment along with the current user
                    // id, the post id and the post author's id twice.
                    boolean isTimeLine = fragment instanceof FollowingFragment || fragment instanceof SquareFragment;
                    MLHermes.getCommentManager().favoriteComment(userId, circle.getObjectId(), isTimeLine, circle.getUser().getId(), circle.getUser().getId(), new DataHandler<String>() {
                        @Override
                        public void onSuccess(String zanId) {

                            // Builds a local Zan from the returned id, the current user id and the
                            // cached nickname, so the like list updates without reloading. That
                            // object id is what a later unlike deletes.
                            User likedUser = new User();
                            likedUser.setId(userId);
                            likedUser.setNickname(userNickname);
                            Zan newZan = new Zan();
                            newZan.setObjectId(zanId);
                            newZan.setShuoId(circle.getObjectId());
                            newZan.setUser(likedUser);
                            circle.getZans().add(newZan);
                            if (circle.getZans() != null && circle.getZans().size() > 0) {
                                holder.zansArea.setVisibility(View.VISIBLE);
                                showLikeUsers(holder.zansText, circle.getZans());
                            } else {
                                holder.zansArea.setVisibility(View.GONE);
                                holder.zansCommentsLine.setVisibility(View.GONE);
                            }
                            holder.commentArea.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(HermsException exception) {
                            holder.likeButton.setText(R.string.activity_circle_like);
                            holder.commentArea.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        // Initial like list for this bind. It is redrawn from the post's current zans, so recycled
        // rows never show another post's names.
        if (circle.getZans() != null && circle.getZans().size() > 0) {
            holder.zansArea.setVisibility(View.VISIBLE);
            showLikeUsers(holder.zansText, circle.getZans());
        } else {
            holder.zansArea.setVisibility(View.GONE);
            holder.zansCommentsLine.setVisibility(View.GONE);
        }

        // A new CommentAdapter gets the post's comments and its author on each bind, replacing the
        // adapter of whatever post the row showed before.
        if (circle.getComments() != null && circle.getComments().size() > 0) {
            holder.commentList.setVisibility(View.VISIBLE);
            holder.commentList.setAdapter(new CommentAdapter(context, circle.getComments(), circle.getUser()));
            holder.commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                    // The account id is read again at click time rather than taken from the field.
                    // It shadows the field inside this handler.
                    final String userId = AccountManager.getInstance().getUserId(context);
                    // A tap on the user's own comment offers a one-item delete menu. A tap on
                    // anyone else's comment opens an input replying to that commenter.
                    if (userId.equals(circle.getComments().get(index).getUser().getId())) {
                        new AlertDialog.Builder(context).setItems(new String[]{context.getString(R.string.activity_circle_delete)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The comment is deleted by the index captured at tap time. On
                                // success the comment at that index is removed and the adapter is
                                // notified, which also resets refreshTime and rebinds the rows.
                                MLHermes.getCommentManager().deleteComment(circle.getComments().get(index).getObjectId(), new DataHandler<Void>() {
                                    @Override
                                    public void onSuccess(Void comment) {
                                        circle.getComments().remove(index);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(HermsException exception) {
                                        ToastUtils.show(context, R.string.activity_circle_delete_failed);
                                    }
                                });
                            }
                        }).show();
                    } else {
                        // Passing the commenter as the target turns the input into a reply, unlike
                        // the null target used by the comment button.
                        fragment.showCommentInput(position, circle.getComments().get(index).getUser());
                    }
                }
            });
        } else {
            // With no comments, the list and the divider both hide, whatever the like state is.
            holder.commentList.setVisibility(View.GONE);
            holder.zansCommentsLine.setVisibility(View.GONE);
        }

        // The post is stored in the view tags so the shared long-click listeners can tell which
        // post was pressed.
        holder.content.setTag(circle);
        holder.images.setTag(circle);
        // One listener instance serves every row and finds its post through the tag set just
        // above.
        holder.content.setOnLongClickListener(contentLongClickListener);
        holder.images.setOnItemLongClickListener(imageLongClickListener);

        return convertView;
    }

    /**
     * Returning true consumes the long press, so no normal click follows it on the text view.
     */
    private View.OnLongClickListener contentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showReportDialog((Circle) v.getTag());
            return true;
        }
    };

    /**
     * The parent here is the image grid, whose tag getView set to the post. The index of the
     * pressed image is ignored, so any image reports the whole post.
     */
    private AdapterView.OnItemLongClickListener imageLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showReportDialog((Circle) parent.getTag());
            return true;
        }
    };

    /**
     * Shows a list dialog with a single entry. Choosing it moves on to picking a reason.
     */
    private void showReportDialog(final Circle circle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.mcircle_item_select_dialog);
        adapter.add(context.getString(R.string.activity_circle_report_title));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startReport(circle);
            }
        });
        builder.show();
    }

    /**
     * ReportHelper shows the list of reasons. The chosen index is looked up in the
     * mcommon_report_reasons array, so that list has to present the same array in the same order.
     */
    private void startReport(final Circle circle) {
        ReportHelper.showReport(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String reason = context.getResources().getStringArray(R.array.mcommon_report_reasons)[which];
                // Sends the post id, the reason text and the current user id. Success and failure
                // each show a toast, and nothing in the list changes.
                CircleApiManager.getInstance().report(circle.getObjectId(), reason, userId, new ApiCallbacks.ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        ToastUtils.show(context, R.string.mcommon_report_success);
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        ToastUtils.show(context, R.string.fragment_circle_response_error);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the text from scratch as clickable names joined by full-width commas. For example,
     * likes from A, B and C produce "A，B，C", and a like with an empty nickname shows the no-name
     * string.
     */
    private void showLikeUsers(TextView text, final ArrayList<Zan> zans) {
        text.setText("");
        for (int i = 0; i < zans.size(); i++) {
            final User user = zans.get(i).getUser();
            String userName;
            if (TextUtils.isEmpty(zans.get(i).getUser().getNickname())) {
                userName = context.getString(R.string.activity_circle_no_name);
            } else {
                userName = zans.get(i).getUser().getNickname();
            }
            SpannableString spanUserName = new SpannableString(userName);
            // The span covers the whole name. It draws in the blue text color without an underline
            // and opens that user's page when tapped.
            spanUserName.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    openUserPage(user);
                }
            }, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(spanUserName);
            // A separator is added only between names, so the last name has none after it.
            if (i < zans.size() - 1) {
                text.append("，");
            }
        }
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Chooses a destination for a tapped user. An empty id only shows a toast. Inside
     * UserCircleActivity and outside it, the current user and other users are routed differently,
     * and some routes need a relation lookup first.
     */
    private void openUserPage(final User user) {
        if (TextUtils.isEmpty(user.getId())) {
            ToastUtils.show(context, R.string.activity_user_detail_to_user_detail_failed);
            return;
        }
        if (context instanceof UserCircleActivity) {
            // On a circle page, tapping yourself does nothing.
            if (userId.equals(user.getId())) {
                return;
            } else if (!circles.get(0).getUser().getId().equals(user.getId())) {
                Intent intent = new Intent(context, UserCircleActivity.class);
                intent.putExtra("intent_key_user", user);
                context.startActivity(intent);
            } else {
                // With a relation, the user opens in UserDetailActivity. Without one, the user
                // opens through the IM profile intent, or a toast appears when the im resource is
                // 1001 or more.
                MLHermes.getRelationManager().getRelation(userId, user.getId(), new DataHandler<Relation>() {
                    @Override
                    public void onSuccess(Relation relation) {

                        if (relation != null) {
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("intent_key_user", user);
                            context.startActivity(intent);
                        } else {
                            if (context.getResources().getInteger(R.integer.im) >= 1001) {
                                ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                            } else {
                                try {
                                    // An implicit intent carries the action, a URI whose scheme is
                                    // the app_id string, and the profile fields as a JSON string.
                                    // If no activity handles it, or building the JSON fails, the
                                    // exception is caught and the no-IM toast is shown.
                                    Intent intent = new Intent();
                                    intent.setAction("ixdelin.action.goto");
                                    intent.setData(Uri.parse(context.getString(R.string.app_id)+"://module.im.userinfo"));
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("id", user.getId());
                                    jsonObject.put("background", user.getBackground());
                                    jsonObject.put("icon", user.getIcon());
                                    jsonObject.put("nickName", user.getTrueNickName());
                                    jsonObject.put("signature", user.getSignature());
                                    jsonObject.put("remarkName", user.getRemarkname());
                                    intent.putExtra("member_gson", jsonObject.toString());
                                    context.startActivity(intent);
                                }catch (Exception e){
                                    ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(HermsException exception) {
                        ToastUtils.show(context, R.string.fragment_circle_response_error);
                    }
                });
            }
        } else if (userId.equals(user.getId())) {
            Intent intent = new Intent(context, UserCircleActivity.class);
            intent.putExtra("intent_key_user", user);
            context.startActivity(intent);
        } else {
            MLHermes.getRelationManager().getRelation(userId, user.getId(), new DataHandler<Relation>() {
                @Override
                public void onSuccess(Relation relation) {
                    // Outside a circle page, an existing relation leads to UserCircleActivity. On
                    // a circle page the same case opens UserDetailActivity.
                    if (relation != null) {
                        Intent intent = new Intent(context, UserCircleActivity.class);
                        intent.putExtra("intent_key_user", user);
                        context.startActivity(intent);
                    } else {
                        if (context.getResources().getInteger(R.integer.im) >= 1001) {
                            ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                        } else {
                            // Same IM profile intent and fallback toast as in the circle-page
                            // branch above.
                            try {
                                Intent intent = new Intent();
                                intent.setAction("ixdelin.action.goto");
                                intent.setData(Uri.parse(context.getString(R.string.app_id)+"://module.im.userinfo"));
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("id", user.getId());
                                jsonObject.put("background", user.getBackground());
                                jsonObject.put("icon", user.getIcon());
                                jsonObject.put("nickName", user.getTrueNickName());
                                jsonObject.put("signature", user.getSignature());
                                jsonObject.put("remarkName", user.getRemarkname());
                                intent.putExtra("member_gson", jsonObject.toString());
                                context.startActivity(intent);
                            }catch (Exception e){
                                ToastUtils.show(context, R.string.fragment_circle_no_im_module);
                            }
                        }
                    }
                }

                @Override
                public void onError(HermsException exception) {
                    ToastUtils.show(context, R.string.fragment_circle_response_error);
                }
            });
        }
    }


    /**
     * refreshTime moves to now before rows rebind, so every "time ago" label is recomputed against
     * the same new moment.
     */
    @Override
    public void notifyDataSetChanged() {
        refreshTime = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    /**
     * Holds the views found once per inflated row. Fields are reassigned only on inflation, while
     * their content and listeners are reset on every bind.
     */
    static class ViewHolder {
        View itemView;
        ImageView userIcon;
        TextView userName;
        TextView content;
        NoScrollGridView images;
        View shareArea;
        ImageView shareImage;
        TextView shareTitle;
        TextView time;
        TextView deleteButton;
        ImageView commentButton;
        View commentArea;
        TextView likeButton;
        TextView commentText;
        View zansArea;
        TextView zansText;
        View zansCommentsLine;
        ListView commentList;
        /**
         * Link view, shown only for type 9 shares and opening the share's "url" on click.
         */
        View url;
    }
}
