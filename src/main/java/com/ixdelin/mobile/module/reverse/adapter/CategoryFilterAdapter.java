/*
 * Shows a list of categories as single-choice rows, where only the row at selectedPosition gets
 * the accent text colour and a visible check icon. The selection starts from the constructor
 * argument and moves when a row is tapped. The view holder's click handler stores the tapped
 * layout position, rebinds every row so the old highlight is redrawn plain, and then reports the
 * position to the OnItemClickListener.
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

/**
 * 分类过滤器适配器
 */
public class CategoryFilterAdapter extends RecyclerView.Adapter<CategoryFilterAdapter.CategoryFilterViewHolder> {

    private Context context;
    private List<ReserveCategory> categories;
    private OnItemClickListener listener;
    /**
     * Index of the highlighted row. A value outside 0..size-1, such as -1, highlights no row.
     */
    private int selectedPosition;

    public CategoryFilterAdapter(Context context, List<ReserveCategory> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public CategoryFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_category_filter, null));
    }

    @Override
    public void onBindViewHolder(CategoryFilterViewHolder holder, int position) {
        ReserveCategory category = categories.get(position);
        holder.nameText.setText(category.getName());
        if (position == selectedPosition) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return categories != null && !categories.isEmpty() ? categories.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class CategoryFilterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView selectedIcon;

        public CategoryFilterViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            selectedIcon = (ImageView) v.findViewById(R.id.iv_selected);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap does nothing at all, not even moving the highlight.
                    if (listener != null) {
                        selectedPosition = getLayoutPosition();
                        // Rebinds all rows because the previously highlighted row is not tracked
                        // and must be redrawn in the plain style.
                        notifyDataSetChanged();
                        // The second argument is always 0 from this adapter.
                        listener.onItemClick(getLayoutPosition(), 0);
                    }
                }
            });
        }
    }
}
