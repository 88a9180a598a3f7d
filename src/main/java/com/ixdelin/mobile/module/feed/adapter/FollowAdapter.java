/*
 * Shows a list of Follow entries, each with an avatar, nickname, post and fan counts and a follow
 * button, and lets the user follow or unfollow them or open their home screen. The context and
 * current user id come from the parent in inflateViewHolder, which RecyclerView runs before
 * binding any holder, so bindFollow can use them. A button tap calls follow or unfollow, whose
 * success callbacks flip the Follow object in place and rebind the row through the position stored
 * in the button's tag.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApiManager;
import com.ixdelin.mobile.module.feed.models.Follow;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {

    private Context context;
    private ArrayList<Follow> follows;
    /**
     * Id of the logged-in user, compared with each row's id to hide the follow button on the
     * user's own row.
     */
    private String currentUserId;

    public FollowAdapter(ArrayList<Follow> follows) {
        this.follows = follows;
        // The id is read again in inflateViewHolder, with the parent's context, each time a holder
        // is created.
        currentUserId = AccountManager.getInstance().getUserId(context);
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, int position) {
        bindFollow(holder, position);
    }

    public FollowViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent, so the constructor takes none.
        context = parent.getContext();
        currentUserId = AccountManager.getInstance().getUserId(context);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.mfeed_item_follower_following, parent, false);
        return new FollowViewHolder(view);
    }

    /**
     * Holders are recycled, so every bind resets the button's text, colours, background and
     * visibility and replaces both listeners; the new listeners capture this row's Follow and
     * position.
     */
    public void bindFollow(FollowViewHolder holder, final int position) {
        final Follow follow = follows.get(position);
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, follow.getIcon(), 44, 44))
                .placeholder(R.mipmap.ic_user)
                .circle(true)
                .error(R.mipmap.ic_user)
                .dontAnimate()
                .into(holder.avatar);
        holder.name.setText(follow.getNickName());
        holder.postCount.setText(String.format(context.getString(R.string.mfeed_item_user_post_count), follow.getPosts()));
        holder.followerCount.setText(String.format(context.getString(R.string.mfeed_item_user_fans_count), follow.getFans()));
        // Followed rows get the gray framed button with the followed label; other rows get the
        // highlighted follow style.
        if (follow.isFollow()) {
            holder.followButton.setText(R.string.mfeed_item_user_followed);
            holder.followButton.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            holder.followButton.setBackgroundResource(R.drawable.btn_frame_gray_corner);
        } else {
            holder.followButton.setText(R.string.mfeed_item_user_follow);
            holder.followButton.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.followButton.setBackgroundResource(R.drawable.btn_frame_high_light);
        }

        // The numeric id is turned into a string to match currentUserId; on the user's own row the
        // button is hidden.
        if (String.valueOf(follow.getId()).equals(currentUserId)) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login, and no request is made.
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginLauncher.loginWithAliAuth(context);
                    return;
                }
                // The tag passes the bound position to the async callback for notifyItemChanged;
                // disabling the button blocks a second request until the callback answers.
                v.setTag(position);
                v.setEnabled(false);
                if (follow.isFollow()) {
                    unfollow(follow, v);
                } else {
                    follow(follow, v);
                }
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomeActivity.class);
                // UserHomeActivity gets the id as a string under user_id.
                intent.putExtra("user_id", follow.getId() + "");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return follows.size();
    }

    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView avatar;
        TextView name;
        TextView postCount;
        TextView followerCount;
        TextView followButton;

        FollowViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            postCount = (TextView) itemView.findViewById(R.id.post_count);
            followerCount = (TextView) itemView.findViewById(R.id.follower_count);
            followButton = (TextView) itemView.findViewById(R.id.follow);
        }
    }

    /**
     * On success, marks the entry followed and rebinds its row, which restyles the button; the fan
     * count is not changed. On failure, only re-enables the button, so the old state stays.
     */
    private void follow(final Follow item, final View view) {
        FeedApiManager.getInstance()
                .followUser(String.valueOf(item.getId()), new ApiCallbacks.ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        view.setEnabled(true);
                        item.setFollow(true);
                        notifyItemChanged((int) view.getTag());
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        view.setEnabled(true);
                    }
                });
    }

    /**
     * Mirror of follow: on success, clears the flag and rebinds the row.
     */
    private void unfollow(final Follow item, final View view) {
        FeedApiManager.getInstance()
                .unfollowUser(String.valueOf(item.getId()), new ApiCallbacks.ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        view.setEnabled(true);
                        item.setFollow(false);
                        notifyItemChanged((int) view.getTag());
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        view.setEnabled(true);
                    }
                });
    }
}
