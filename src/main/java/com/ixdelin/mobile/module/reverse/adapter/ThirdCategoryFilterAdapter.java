/*
 * Shows third-level categories with a check mark on the row at selectedPosition, but only while
 * the separate selected flag is true. setSelected sets that flag by comparing two positions the
 * caller supplies, so the highlight can be turned off for this whole list when those positions
 * differ. A tap updates selectedPosition, rebinds and notifies the listener, but leaves the flag
 * as it was.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

public class ThirdCategoryFilterAdapter extends RecyclerView.Adapter<ThirdCategoryFilterAdapter.ThirdCategoryFilterViewHolder> {

    private Context context;
    private List<ReserveCategory> categories;
    private OnItemClickListener listener;
    private int selectedPosition;
    /**
     * Starts false, so no row is highlighted until setSelected is called with two equal positions.
     */
    private boolean selected;

    public ThirdCategoryFilterAdapter(Context context, List<ReserveCategory> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Example: setSelected(2, 2) sets the flag and setSelected(2, 3) clears it. The first
     * parameter shadows the field and does not change selectedPosition. No rebind is triggered
     * here, so the caller must refresh the list for the change to show.
     */
    public void setSelected(int selectedPosition,int ocPosition){
        if (selectedPosition == ocPosition){
            selected = true;
        }else {
            selected = false;
        }
    }
    @Override
    public ThirdCategoryFilterAdapter.ThirdCategoryFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThirdCategoryFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_third_category_filter, null));
    }

    @Override
    public void onBindViewHolder(ThirdCategoryFilterViewHolder holder, int position) {
        ReserveCategory category = categories.get(position);
        holder.nameText.setText(category.getName());
        // Both conditions are needed. A matching position alone shows nothing while the flag is
        // false.
        if (position == selectedPosition && selected) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.selectedIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories != null && !categories.isEmpty() ? categories.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ThirdCategoryFilterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView selectedIcon;

        public ThirdCategoryFilterViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            selectedIcon = (ImageView) v.findViewById(R.id.iv_selected);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The selected flag is not changed here, so a tap moves the check mark
                        // only if the flag is already true.
                        selectedPosition = getLayoutPosition();
                        notifyDataSetChanged();
                        listener.onItemClick(getLayoutPosition(), 0);
                    }
                }
            });
        }
    }
}
