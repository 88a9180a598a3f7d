/*
 * Shows store categories in a RecyclerView with one highlighted entry at selectedIndex. A click is
 * passed to the listener as the row's layout position and 0. The adapter does not change the
 * selection itself, so the caller must call setSelectedIndex, which rebinds every row so the old
 * highlight is cleared.
 */
package com.ixdelin.mobile.module.store.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.models.StoreCategory;

import java.util.List;

public class StoreCategoryAdapter
        extends RecyclerView.Adapter<StoreCategoryAdapter.CategoryViewHolder> {

    private List<StoreCategory> categories;
    private int selectedIndex;
    private OnCategoryClickListener listener;

    /**
     * The list is kept by reference. If initialIndex matches no position, no row is highlighted.
     */
    public StoreCategoryAdapter(List<StoreCategory> categories, int initialIndex) {
        this.categories = categories;
        selectedIndex = initialIndex;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mstore_item_cagetory_view, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        StoreCategory category = categories.get(position);
        // Both branches set the background and the text color, because a reused holder keeps
        // whatever the previous binding left.
        if (selectedIndex == position) {
            holder.nameView.setBackgroundResource(R.drawable.btn_order_normal_light_second);
            holder.nameView.setTextColor(holder.nameView.getContext().getResources()
                    .getColor(R.color.secondary_navigation_bar_fc));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.btn_order_normal);
            holder.nameView.setTextColor(holder.nameView.getContext().getResources()
                    .getColor(R.color.text_color_black));
        }
        holder.nameView.setText(category.getName());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reports the position at the time of the click; the second argument is
                        // always 0.
                        listener.onCategoryClick(getLayoutPosition(), 0);
                    }
                }
            });
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row, so the previously highlighted row is reset as well as the new one.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }
}
