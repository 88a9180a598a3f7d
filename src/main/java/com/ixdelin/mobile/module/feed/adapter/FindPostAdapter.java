/*
 * Binds a list of Post objects to grid cards. Each card shows a picture sized to half the screen
 * width, a title, the author's avatar and name, and a footer that depends on mode. In mode 1 the
 * footer is a like toggle with its count; any other mode shows a map icon and a distance instead.
 * The view holder wires the taps: the like icon calls like or unlike, whose success callbacks
 * change the Post in place and rebind its row, while the image and title open a detail screen and
 * record the tapped position. The caller's posts list is read by position on every bind and tap.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.DetailPicScrollActivity;
import com.ixdelin.mobile.module.feed.activities.DetailVideoScrollActivity;
import com.ixdelin.mobile.module.feed.activities.FeedNewVideoActivity;
import com.ixdelin.mobile.module.feed.api.FeedApiManager;
import com.ixdelin.mobile.module.feed.models.Image;
import com.ixdelin.mobile.module.feed.models.Post;
import com.ixdelin.mobile.module.feed.models.VideoEntity;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * Declared with the raw Adapter type, so onBindViewHolder casts each holder back to
 * PostViewHolder; the cast holds because onCreateViewHolder only ever creates that one holder
 * type.
 */
public class FindPostAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Optional author and theme ids, added to the detail intent only when non-empty; set them
     * before the user taps a card.
     */
    private String authorId;
    private String themeId;
    /**
     * Position of the last card opened into a detail screen, or -1 until one is opened.
     */
    private int selectedPosition = -1;
    /**
     * When true, the picture detail intents and the older video detail intents carry the single
     * extra.
     */
    private boolean singleMode = false;
    private int imageWidth;
    private int imageMaxHeight;
    private ArrayList<Post> posts;
    /**
     * Any value other than 1 takes the distance branch in bindPost.
     */
    private int mode;//1: 发现，2：附近

    public FindPostAdapter(Context context, ArrayList<Post> posts) {
        // Defaults to mode 1, the like footer.
        this(context, posts, 1);
    }

    public FindPostAdapter(Context context, ArrayList<Post> posts , int mode) {
        this.context = context;
        // Both sizes are computed once from the screen, so a later resize does not change them; a
        // 1080x1920 screen gives a card width of 540 and a height cap of 640.
        this.imageWidth = DensityUtils2.getScreenWidth(context) / 2;
        this.imageMaxHeight = DensityUtils2.getScreenHeight(context) / 3;
        this.posts = posts;
        this.mode = mode;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPost((PostViewHolder) holder, position);
    }

    public PostViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.mfeed_item_find_post, parent, false);
        return new PostViewHolder(view);
    }

    /**
     * Holders are recycled, so every branch resets the views it touches (video label visibility,
     * image request, like icon clickability), and nothing carries over from the card the holder
     * showed before.
     */
    public void bindPost(PostViewHolder holder, final int position) {
        Post post = posts.get(position);
        // Type 1 uses the first image and type 2 the first video's cover; any other type, or a
        // typed post whose list is null or empty, falls to the last branch.
        if (post.getType() == 1 && post.getImages() != null && post.getImages().size() > 0) {
            holder.videoLabel.setVisibility(View.GONE);
            // Missing dimensions are replaced by imageWidth and written back into the Image
            // itself, so the card turns square and the division below never divides by zero.
            if (post.getImages().get(0).height == 0) {
                post.getImages().get(0).height = imageWidth;
            }
            if (post.getImages().get(0).width == 0) {
                post.getImages().get(0).width = imageWidth;
            }
            // Scales the image to the card width, keeping its aspect ratio, then caps it: an
            // 800x1200 image on a 540-wide card gives 1200*540/800 = 810, cut to a cap of 640.
            int height = post.getImages().get(0).height * imageWidth / post.getImages().get(0).width;
            int imageHeight = height > imageMaxHeight ? imageMaxHeight : height;
            Glide.with(context).load(ImageUrls.getSizedUrl(post.getImages().get(0).url, imageWidth, 1)).apply(RequestOptions.placeholderOf(R.mipmap.def_item_details).error(R.mipmap.def_item_details).override(imageWidth, imageHeight)).into(holder.image);
        } else if (post.getType() == 2 && post.getVideos() != null && post.getVideos().size() > 0) {
            holder.videoLabel.setVisibility(View.VISIBLE);

            // Same zero fallback as for images, written back into the VideoEntity so the override
            // below never divides by zero.
            if (post.getVideos().get(0).getCoverHeight() == 0) {
                post.getVideos().get(0).setCoverHeight(imageWidth);
            }
            if (post.getVideos().get(0).getCoverWidth() == 0) {
                post.getVideos().get(0).setCoverWidth(imageWidth);
            }

            // The cover height is cover height * imageWidth / cover width, with no imageMaxHeight
            // cap: a 720x1280 cover on a 540-wide card gives 960.
            Glide.with(context).load(ImageUrls.getSizedUrl(post.getVideos().get(0).getCover(), imageWidth, 1)).apply(RequestOptions.placeholderOf(R.mipmap.def_item_details).error(R.mipmap.def_item_details).override(imageWidth, imageWidth * post.getVideos().get(0).getCoverHeight() / post.getVideos().get(0).getCoverWidth())).into(holder.image);
        } else {
            holder.videoLabel.setVisibility(View.GONE);
            // Clearing the request stops a recycled card from showing, or later receiving, the
            // image of the post it held before.
            Glide.with(context).clear(holder.image);
        }

        // The title falls back to the content and then to an empty string, so setText never gets
        // null.
        String title = TextUtils.isEmpty(post.getTitle()) ? post.getContent() : post.getTitle();
        title = TextUtils.isEmpty(title) ? "" : title;
        holder.title.setText(title);
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, post.getAuthorIcon(), 20, 20))
                .placeholder(R.mipmap.ic_user)
                .circle(true)
                .error(R.mipmap.ic_user)
                .dontAnimate()
                .into(holder.avatar);
        holder.authorName.setText(post.getAuthorName());
        // Mode 1 keeps the icon clickable and shows likes; the distance branch turns clickability
        // off, so the holder's like listener no longer fires on touch.
        if(mode == 1) {
            holder.likeIcon.setClickable(true);
            if (post.isLike()) {
                holder.likeIcon.setImageResource(R.mipmap.ic_information_found_like);
            } else {
                holder.likeIcon.setImageResource(R.mipmap.ic_information_found_unlike);
            }
            // A zero count shows the mfeed_item_post_like label instead of a number; other counts
            // go through DensityUtils2.formatCount.
            if (post.getLikeCount() == 0) {
                holder.likeCount.setText(R.string.mfeed_item_post_like);
            } else {
                holder.likeCount.setText(DensityUtils2.formatCount(post.getLikeCount()));
            }
        }else{
            holder.likeIcon.setClickable(false);
            holder.likeIcon.setImageResource(R.mipmap.ic_orderdetail_map);
            // Distances above 1 go into text_distance_km as they are; smaller ones are multiplied
            // by 1000 and truncated, so 0.356 shows as 356 in text_distance_m, and exactly 1 shows
            // as 1000.
            if(post.getDistance() > 1){
                holder.likeCount.setText(String.format(context.getString(R.string.text_distance_km) , post.getDistance()));
            }else {
                int distanceM = (int) (post.getDistance() * 1000);
                holder.likeCount.setText(String.format(context.getString(R.string.text_distance_m) , distanceM));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return posts == null ? 0 : posts.size();
    }

    /**
     * Returns -1 if no card has been opened through this adapter yet.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * An inner class because its listeners read the adapter's posts, context, ids and flags, call
     * like and unlike, and write selectedPosition.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView image;
        ImageView videoLabel;
        TextView title;
        ImageView avatar;
        TextView authorName;
        ImageView likeIcon;
        TextView likeCount;

        PostViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (ImageView) itemView.findViewById(R.id.post_image);
            videoLabel = (ImageView) itemView.findViewById(R.id.post_video_label);
            title = (TextView) itemView.findViewById(R.id.post_title);
            avatar = (ImageView) itemView.findViewById(R.id.post_user_avatar);
            authorName = (TextView) itemView.findViewById(R.id.post_user_name);
            likeIcon = (ImageView) itemView.findViewById(R.id.post_like_icon);
            likeCount = (TextView) itemView.findViewById(R.id.post_like_count);
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who needs to log in is sent to the login flow, and no request is
                    // made.
                    if (AccountManager.getInstance().needsLogin(context)) {
                        LoginLauncher.loginWithAliAuth(context);
                        return;
                    }
                    // The position is read at tap time rather than captured at bind, so it matches
                    // the current layout.
                    int position = getLayoutPosition();
                    Post post = posts.get(position);
                    // The tag carries the row position to the async callback, which needs it for
                    // notifyItemChanged; disabling the icon blocks a second request until the
                    // callback re-enables it.
                    v.setTag(position);
                    v.setEnabled(false);
                    if (post.isLike()) {
                        unlike(post, v);
                    } else {
                        like(post, v);
                    }
                }
            });
            // The image and the title share this one listener; the activity opened depends on the
            // post type, and types other than 1 and 2 do nothing.
            View.OnClickListener detailClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    Post post = posts.get(position);
                    if (post.getType() == 1) {
                        Intent intent = new Intent(context, DetailPicScrollActivity.class);
                        intent.putExtra("intent_key_post_id", post.getObjectId());
                        if (!TextUtils.isEmpty(themeId)) {
                            intent.putExtra("intent_key_theme_id", themeId);
                        }
                        if (!TextUtils.isEmpty(authorId)) {
                            intent.putExtra("intent_key_author_id", authorId);
                        }
                        if (singleMode) {
                            intent.putExtra("single", true);
                        }
                        context.startActivity(intent);
                        selectedPosition = position;
                    } else if (post.getType() == 2) {
                        // When the new_feed_ui boolean resource is true, video posts open
                        // FeedNewVideoActivity, which gets only the post and author ids, not the
                        // theme id or the single flag.
                        if (context.getResources().getBoolean(R.bool.new_feed_ui)) {
                            Intent intent = new Intent(context, FeedNewVideoActivity.class);
                            if (!TextUtils.isEmpty(authorId)) {
                                intent.putExtra("intent_key_author_id", authorId);
                            }
                            intent.putExtra("intent_key_post_id", post.getObjectId());
                            context.startActivity(intent);
                            selectedPosition = position;
                        } else {
                            Intent intent = new Intent(context, DetailVideoScrollActivity.class);
                            intent.putExtra("intent_key_post_id", post.getObjectId());
                            if (!TextUtils.isEmpty(themeId)) {
                                intent.putExtra("intent_key_theme_id", themeId);
                            }
                            if (!TextUtils.isEmpty(authorId)) {
                                intent.putExtra("intent_key_author_id", authorId);
                            }
                            if (singleMode) {
                                intent.putExtra("single", true);
                            }
                            context.startActivity(intent);
                            selectedPosition = position;
                        }
                    }
                }
            };
            image.setOnClickListener(detailClickListener);
            title.setOnClickListener(detailClickListener);
        }
    }

    /**
     * On success, marks the post liked, adds one to its count and rebinds the row given by the
     * tag; on failure, only re-enables the icon, so the card keeps its old state.
     */
    private void like(final Post item, final View view) {
        FeedApiManager.getInstance().likePost(item.getObjectId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                view.setEnabled(true);
                item.setLike(true);
                item.setLikeCount(item.getLikeCount() + 1);
                notifyItemChanged((int) view.getTag());
            }

            @Override
            public void onFail(Throwable throwable) {
                view.setEnabled(true);
            }
        });
    }

    /**
     * Mirror of like: on success, clears the flag and subtracts one from the count.
     */
    private void unlike(final Post item, final View view) {
        FeedApiManager.getInstance().unlikePost(item.getObjectId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                view.setEnabled(true);
                item.setLike(false);
                item.setLikeCount(item.getLikeCount() - 1);
                notifyItemChanged((int) view.getTag());
            }

            @Override
            public void onFail(Throwable throwable) {
                view.setEnabled(true);
            }
        });
    }
}
