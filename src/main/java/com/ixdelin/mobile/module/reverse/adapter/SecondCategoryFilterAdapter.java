/*
 * Shows second-level categories as rows in a side list. The row at selectedPosition gets a white
 * background and the other rows get the category-list background colour. When a listener is set,
 * tapping a row stores its layout position, rebinds all rows to move the highlight and then tells
 * the listener.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

/**
 * 二级分类过滤器适配器
 */
public class SecondCategoryFilterAdapter extends RecyclerView.Adapter<SecondCategoryFilterAdapter.SecondCategoryFilterViewHolder> {

    private Context context;
    private List<ReserveCategory> categories;
    private OnItemClickListener listener;
    /**
     * Index of the white row. An out-of-range value leaves every row in the list background.
     */
    private int selectedPosition;

    public SecondCategoryFilterAdapter(Context context, List<ReserveCategory> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public SecondCategoryFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout parameters from the XML are not applied
        // and RecyclerView supplies its defaults.
        return new SecondCategoryFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_second_category_filter, null));
    }

    @Override
    public void onBindViewHolder(SecondCategoryFilterViewHolder holder, int position) {
        ReserveCategory category = categories.get(position);
        holder.nameText.setText(category.getName());
        // Only the row background changes. The text colour stays as inflated.
        if (position == selectedPosition) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.r_color_category_list_bg));
        }

    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows.
        return categories != null && !categories.isEmpty() ? categories.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class SecondCategoryFilterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        RelativeLayout rowLayout;

        public SecondCategoryFilterViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            rowLayout = (RelativeLayout) v.findViewById(R.id.rl_name);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // selectedPosition is updated before the rebind so the redraw already
                        // shows the new row, and the listener runs after that.
                        selectedPosition = getLayoutPosition();
                        notifyDataSetChanged();
                        listener.onItemClick(getLayoutPosition(), 0);
                    }
                }
            });
        }
    }
}
