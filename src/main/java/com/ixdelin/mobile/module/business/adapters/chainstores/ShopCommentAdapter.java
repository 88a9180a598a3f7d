/*
 * Lists a store's reviews beneath a fixed header row of four filter tabs. The header sits at
 * position 0, and review i sits at position i + 1. Each tab shows its label and the count stored
 * under its key in the stats map passed to setStats. Tapping a tab records its sort constant,
 * redraws only the header, and reports the constant to the SortListener. New reviews arrive
 * through setComments.
 */
package com.ixdelin.mobile.module.business.adapters.chainstores;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.common.helper.DateUtils;
import com.ixdelin.mobile.module.common.models.Comment;

import java.util.HashMap;
import java.util.List;

/**
 * 店铺评价：第一行是按评价筛选的 tab（带条数），下面是评价
 */
public class ShopCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SORT = 0;
    private static final int TYPE_COMMENT = 1;
    /**
     * STAT_KEYS, SORTS, the tab views and the bbc_comment_sort_names array are matched by index
     * (all, good, medium, bad), so all four must keep the same order.
     */
    private static final String[] STAT_KEYS = {"all", "good", "medium", "bad"};
    private static final int[] SORTS = {BusinessApi.COMMENT_ALL, BusinessApi.COMMENT_GOOD, BusinessApi.COMMENT_MEDIUM, BusinessApi.COMMENT_BAD};

    private Activity activity;
    private List<Comment> comments;
    private HashMap<String, Integer> stats = new HashMap<>();
    private SortListener sortListener;
    /**
     * Holds -1 until a tab is tapped; a tab is drawn as selected only when its sort constant
     * equals this value.
     */
    private int selectedSort = -1;

    public interface SortListener {
        void onSortChanged(int order);
    }

    public ShopCommentAdapter(Activity activity, List<Comment> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * @return 评价总条数
     */
    public int setStats(HashMap<String, Integer> stats) {
        this.stats = stats;
        notifyDataSetChanged();
        // A missing "all" key counts as 0.
        Integer all = stats.get("all");
        return all == null ? 0 : all;
    }

    /**
     * Only swaps the list; the caller must notify the adapter afterwards for the rows to change.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SORT : TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        // One extra row holds the tab header, so 3 reviews give 4 rows and an empty list still
        // shows the header.
        return comments.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_SORT) {
            return new SortViewHolder(inflater.inflate(R.layout.mbusiness_item_comment_sort, parent, false));
        }
        return new CommentViewHolder(inflater.inflate(R.layout.mbusiness_item_shop_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SortViewHolder) {
            SortViewHolder holder = (SortViewHolder) viewHolder;
            String[] names = activity.getResources().getStringArray(R.array.bbc_comment_sort_names);
            for (int i = 0; i < holder.tabs.length; i++) {
                Integer count = stats.get(STAT_KEYS[i]);
                // Each label becomes name(count); for example, a count of 12 under the first name
                // gives that name followed by (12), and a missing key shows 0.
                holder.tabs[i].setText(String.format("%s(%d)", names[i], count == null ? 0 : count));
                holder.tabs[i].setSelected(SORTS[i] == selectedSort);
                // Copied into a final local so that each listener keeps its own tab's constant.
                final int sort = SORTS[i];
                holder.tabs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedSort = sort;
                        // Only position 0 is rebound to move the highlight; the review rows stay
                        // until new comments arrive.
                        notifyItemChanged(0);
                        if (sortListener != null) {
                            sortListener.onSortChanged(sort);
                        }
                    }
                });
            }
            return;
        }
        CommentViewHolder holder = (CommentViewHolder) viewHolder;
        // Shifts back by one to skip the header row.
        Comment comment = comments.get(position - 1);
        holder.userName.setText(comment.getUserName());
        holder.content.setText(comment.getContent());
        holder.rating.setRating(comment.getScore());
        // Shows the creation time in yyyy-MM-dd HH:mm form.
        holder.time.setText(DateUtils.formatDate(comment.getCreatedAt(), "yyyy-MM-dd HH:mm"));
    }

    static class SortViewHolder extends RecyclerView.ViewHolder {
        TextView[] tabs;

        SortViewHolder(View itemView) {
            super(itemView);
            tabs = new TextView[]{
                    (TextView) itemView.findViewById(R.id.comment_sort_all),
                    (TextView) itemView.findViewById(R.id.comment_sort_good),
                    (TextView) itemView.findViewById(R.id.comment_sort_medium),
                    (TextView) itemView.findViewById(R.id.comment_sort_bad)};
        }
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TextView content;
        TextView time;
        RatingBar rating;

        CommentViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.comment_user_name);
            content = (TextView) itemView.findViewById(R.id.comment_content);
            time = (TextView) itemView.findViewById(R.id.comment_time);
            rating = (RatingBar) itemView.findViewById(R.id.comment_rating);
        }
    }
}
