/*
 * Renders a two-level category list as rows, each holding a nested three-column grid of
 * CategoryItemAdapter cells. The constructor only stores the list. splitCategories must run before
 * the adapter is shown, because getItemCount and onBindViewHolder read only the two split lists,
 * which stay empty until then. Plain categories share the first row, and each parent category
 * fills a titled row of its own with its children.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryGroupAdapter extends RecyclerView.Adapter<CategoryGroupAdapter.CategoryGroupViewHolder> {
    private Context context;
    private List<ReserveCategory> categories;

    /**
     * Categories whose children list is null or empty; together they fill the single untitled
     * first row.
     */
    private List<ReserveCategory> plainCategories;
    /**
     * Categories with at least one child; each one becomes a titled row showing its children.
     */
    private List<ReserveCategory> parentCategories;

    public CategoryGroupAdapter(Context context, List<ReserveCategory> categories) {
        this.context = context;
        this.categories = categories;
        if (this.categories == null)
            this.categories = new ArrayList<>();

        plainCategories = new ArrayList<>();
        parentCategories = new ArrayList<>();
    }

    /**
     * Puts every category into one of the two lists, keeping input order; it appends without
     * clearing either list first.
     */
    public void splitCategories() {
        for (ReserveCategory category : categories) {
            if (category.getChildren() != null && category.getChildren().size() > 0) {
                parentCategories.add(category);
            } else {
                plainCategories.add(category);
            }
        }
    }

    @Override
    public CategoryGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mreserve_item_second_category, parent, false);
        return new CategoryGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryGroupViewHolder holder, int position) {
        List<ReserveCategory> categories;

        // Categories without children share one untitled first row; each parent category gets its own row.
        if (position == 0 && plainCategories.size() > 0) {
            categories = plainCategories;
            holder.title.setVisibility(View.GONE);
        } else {
            // Shifts the position past the plain row when that row exists. With 2 plain and 3
            // parent categories, position 2 maps to parentCategories index 1. With no plain ones,
            // position 2 maps to index 2.
            categories = parentCategories.get(position - (plainCategories.size() > 0 ? 1 : 0)).getChildren();
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(parentCategories.get(position - (plainCategories.size() > 0 ? 1 : 0)).getName());
        }

        holder.childList.setNestedScrollingEnabled(false);
        // The layout manager and child adapter are rebuilt on each bind, so a recycled holder
        // shows the categories of the row it is now bound to.
        holder.childList.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        final int spacing = DensityUtils2.dpToPx(context, 8);
        // A recycled holder keeps its decoration, so adding one only when none exists stops the
        // insets from stacking on every rebind.
        if (holder.childList.getItemDecorationCount() == 0) {
            holder.childList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Each cell gets 8dp on both sides, so adjacent cells sit 16dp apart and the
                    // outer cells sit 8dp in from the grid edges.
                    outRect.right = outRect.left = spacing;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            });
        }
        holder.childList.setHasFixedSize(true);
        holder.childList.setAdapter(new CategoryItemAdapter(context, categories));
    }

    @Override
    public int getItemCount() {
        // One row per parent plus one when any plain category exists, so 2 plain and 3 parents
        // give 4 rows; before splitCategories this is 0.
        return parentCategories.size() + (plainCategories.size() > 0 ? 1 : 0);
    }

    class CategoryGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView childList;

        public CategoryGroupViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.head_name);
            childList = itemView.findViewById(R.id.recycler_view);
        }
    }
}
