/*
 * Shows a post's vote options in a RecyclerView, either as image cards (voteType 2) or as text
 * rows with a progress bar (voteType 1). Vote counts are summed once in the constructor into
 * totalVotes, which becomes the maximum of every text row's bar. The post's voteVisible value and
 * whether the user has voted decide whether the checkbox, the counts and the bars appear. Until
 * the expiration time, tapping a row toggles its option's select flag and adds the option to, or
 * removes it from, the options list. The number picked is capped at the post's selectNumber, and
 * getSelectedOptions returns that live list.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Option;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.forum.widget.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

public class VoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Post post;
    /**
     * Half of the default display's width in pixels; image cards are drawn as squares with this
     * side.
     */
    public int imageWidth;
    /**
     * The options the user has picked through row taps, in tap order. It starts empty and changes
     * only in the click listeners.
     */
    private List<Option> options = new ArrayList<>();
    private int voteType;
    /**
     * Captured once at construction, so expiry is judged against the moment the adapter was built,
     * not the time of a tap.
     */
    private long startTime;
    /**
     * Sum of every non-null vote count; for example, counts "3", null and "5" give 8.
     */
    int totalVotes = 0;

    public VoteAdapter(Context context, Post post, int voteType) {
        this.context = context;
        this.post = post;
        // Counts are numeric strings, and Integer.parseInt throws NumberFormatException on
        // anything else.
        for (Option option : this.post.getOptions()) {
            if (option.getVoteCount() != null) {
                this.totalVotes += Integer.parseInt(option.getVoteCount());
            }
        }
        this.voteType = voteType;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        imageWidth = wm.getDefaultDisplay().getWidth() / 2;
        startTime = System.currentTimeMillis();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (voteType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mforum_item_vote_img, parent, false);
            holder = new VoteImageViewHolder(view);
        } else if (voteType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mforum_item_vote_check, parent, false);
            holder = new VoteTextViewHolder(view);
        }
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VoteImageViewHolder) {
            final Option option = post.getOptions().get(position);
            final VoteImageViewHolder voteImageViewHolder = (VoteImageViewHolder) holder;
            voteImageViewHolder.title.setText(option.getContent());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voteImageViewHolder.image.getLayoutParams();
            // Forces a square of imageWidth; on a 1080-pixel-wide display that is 540 by 540.
            params.width = params.height = imageWidth;
            voteImageViewHolder.image.setLayoutParams(params);
            ImageLoader.with(context)
                    .load(ImageUrls.getCropThumbnailUrl(context, option.getImg(), -1, 0))
                    .error(R.drawable.def_item_details)
                    .placeholder(R.drawable.def_item_details)
                    .into(voteImageViewHolder.image);
            // voteVisible 3 never shows counts, 2 shows them only after the user has voted, and 1
            // always shows them. In every branch, a user who has voted loses the checkbox.
            if (post.getVoteVisible() == 3) {
                if (post.isVote()) {
                    voteImageViewHolder.checkBox.setVisibility(View.GONE);
                }
                voteImageViewHolder.voteCount.setVisibility(View.GONE);
                voteImageViewHolder.background.setVisibility(View.GONE);
            } else if (post.getVoteVisible() == 2) {
                if (post.isVote()) {
                    voteImageViewHolder.checkBox.setVisibility(View.GONE);
                    voteImageViewHolder.background.setVisibility(View.VISIBLE);
                    // The count string is shown with a fixed suffix and no parsing, so a null
                    // count appears as text.
                    voteImageViewHolder.voteCount.setText(option.getVoteCount() + "票");
                } else {
                    voteImageViewHolder.background.setVisibility(View.GONE);
                }
            } else if (post.getVoteVisible() == 1) {
                voteImageViewHolder.voteCount.setText(option.getVoteCount() + "票");
                voteImageViewHolder.background.setVisibility(View.VISIBLE);
                if (post.isVote()) {
                    voteImageViewHolder.checkBox.setVisibility(View.GONE);
                }
            }
            voteImageViewHolder.checkBox.setChecked(option.isSelect());
            // The checkbox only mirrors option.isSelect; the whole item view takes the taps.
            voteImageViewHolder.checkBox.setClickable(false);
            // Options can no longer be toggled once the vote has expired
            if (post.getVoteExpirationTime() <= startTime) {
                voteImageViewHolder.itemView.setOnClickListener(null);
            } else {
                voteImageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new pick is refused once options holds selectNumber entries, while
                        // deselecting is always allowed. For example, with selectNumber 2 and two
                        // options picked, tapping a third shows the toast and changes nothing.
                        if (options.size() >= post.getSelectNumber() && !option.isSelect()) {
                            ToastUtils.show(context, String.format(context.getString(R.string.forum_activity_vote_select_most_select), post.getSelectNumber()));
                            return;
                        }
                        // The flag is flipped on the Option object owned by the Post, so the
                        // rebind triggered next reads the new state.
                        option.setIsSelect(!option.isSelect());
                        notifyItemChanged(position);
                        if (option.isSelect()) {
                            options.add(option);
                        } else {
                            options.remove(option);
                            notifyItemChanged(position);
                        }
                    }
                });
            }
        } else if (holder instanceof VoteTextViewHolder) {
            final Option option = post.getOptions().get(position);
            final VoteTextViewHolder voteTextViewHolder = (VoteTextViewHolder) holder;
            if (post.getVoteVisible() == 3) {
                if (post.isVote()) {
                    voteTextViewHolder.checkBox.setVisibility(View.GONE);
                }
            } else if (post.getVoteVisible() == 2) {
                if (post.isVote()) {
                    voteTextViewHolder.checkBox.setVisibility(View.GONE);
                    voteTextViewHolder.progressBar.setVisibility(View.VISIBLE);
                    // The bar runs from 0 to totalVotes with this option's count as progress, for
                    // example 3 of 8. A null count shows 0.
                    voteTextViewHolder.progressBar.setMax(totalVotes);
                    voteTextViewHolder.progressBar.setSuffix("票");
                    voteTextViewHolder.progressBar.setProgress(option.getVoteCount() == null ? 0 : Integer.parseInt(option.getVoteCount()));
                }
            } else if (post.getVoteVisible() == 1) {
                voteTextViewHolder.progressBar.setVisibility(View.VISIBLE);
                voteTextViewHolder.progressBar.setMax(totalVotes);
                voteTextViewHolder.progressBar.setSuffix("票");
                voteTextViewHolder.progressBar.setProgress(option.getVoteCount() == null ? 0 : Integer.parseInt(option.getVoteCount()));
                if (post.isVote()) {
                    voteTextViewHolder.checkBox.setVisibility(View.GONE);
                }
            }
            voteTextViewHolder.title.setText(option.getContent());
            voteTextViewHolder.checkBox.setChecked(option.isSelect());
            voteTextViewHolder.checkBox.setClickable(false);
            // Same expiry rule as the image cards, compared against startTime.
            if (post.getVoteExpirationTime() <= startTime) {
                voteTextViewHolder.itemView.setOnClickListener(null);
            } else {
                voteTextViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same cap as the image branch: deselecting is allowed, but a new pick
                        // beyond selectNumber only shows the toast.
                        if (options.size() >= post.getSelectNumber() && !option.isSelect()) {
                            ToastUtils.show(context, String.format(context.getString(R.string.forum_activity_vote_select_most_select), post.getSelectNumber()));
                            return;
                        }
                        option.setIsSelect(!option.isSelect());
                        notifyItemChanged(position);
                        if (option.isSelect()) {
                            options.add(option);
                        } else {
                            options.remove(option);
                            notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One item per post option; positions index straight into post.getOptions().
        return post.getOptions().size();
    }

    /**
     * Returns the live list, not a copy, so later taps keep changing what the caller holds.
     */
    public List<Option> getSelectedOptions() {
        return this.options;
    }

    /**
     * Holds an image card's views, looked up once when the holder is created.
     */
    private static class VoteImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private View background;
        private TextView voteCount;
        private CheckBox checkBox;

        public VoteImageViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.vote_img);
            this.voteCount = (TextView) itemView.findViewById(R.id.vote_count);
            this.title = (TextView) itemView.findViewById(R.id.vote_title);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.img_checkbox);
            this.background = itemView.findViewById(R.id.view_bg);
        }
    }

    /**
     * Holds a text row's title, checkbox and progress bar, looked up once when the holder is
     * created.
     */
    private static class VoteTextViewHolder extends RecyclerView.ViewHolder {

        private NumberProgressBar progressBar;
        private CheckBox checkBox;
        private TextView title;

        public VoteTextViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.vote_title);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.vote_checkbox);
            this.progressBar = (NumberProgressBar) itemView.findViewById(R.id.vote_progress);
        }
    }
}
