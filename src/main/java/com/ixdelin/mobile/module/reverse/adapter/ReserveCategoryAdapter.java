/*
 * Lays out category names as button-like chips and marks the one at selectedPosition with a
 * lighter background and the secondary text colour. A tap only forwards the tapped position to the
 * listener and leaves selectedPosition as the constructor set it. The adapter has no setter, so
 * the highlight changes only when a new adapter is built with a different position.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

/**
 * 预约分类适配器
 */
public class ReserveCategoryAdapter extends RecyclerView.Adapter<ReserveCategoryAdapter.CategoryViewHolder> {

    private List<ReserveCategory> categories;
    private OnItemClickListener listener;
    private int selectedPosition;

    public ReserveCategoryAdapter(List<ReserveCategory> categories, int selectedPosition) {
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout's size parameters,
        // while RecyclerView still attaches the view itself.
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_cagetory_view, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        ReserveCategory category = categories.get(position);
        // Both branches set background and text colour, so a recycled chip never keeps the
        // previous row's look.
        if (selectedPosition == position) {
            holder.nameText.setBackgroundResource(R.drawable.btn_order_normal_light_second);
            holder.nameText.setTextColor(holder.nameText.getContext().getResources().getColor(R.color.secondary_navigation_bar_fc));
        } else {
            holder.nameText.setBackgroundResource(R.drawable.btn_order_normal);
            holder.nameText.setTextColor(holder.nameText.getContext().getResources().getColor(R.color.text_color_black));
        }

        holder.nameText.setText(category.getName());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return categories.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public CategoryViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_text);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the layout position with 0 as the second argument.
                        // selectedPosition is not changed here.
                        listener.onItemClick(getLayoutPosition(), 0);
                    }
                }
            });
        }
    }
}
