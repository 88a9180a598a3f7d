/*
 * Shows a list of category names and highlights one row chosen by the caller. Taps are only
 * reported: each row passes its bound position to the registered listener. The highlight moves
 * only when the caller then calls setSelectedPosition, which rebinds every row.
 */
package com.ixdelin.mobile.module.business.adapters.waimai;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.WaimaiProductCategory;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private List<WaimaiProductCategory> categories;
    public Context context;
    CategoryClickListener listener;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called; -1 draws
     * every row in the unselected style.
     */
    private int selectedPosition;

    public CategoryAdapter(List<WaimaiProductCategory> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_waimai_product_category, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        holder.nameView.setText(categories.get(position).getName());
        // The -1 case and the final else apply the same look; only the matching position gets the
        // white background, major text colour and bold type.
        if (selectedPosition == -1) {
            holder.nameView.setBackgroundResource(R.color.r_color_category_list_bg);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_minor));
            holder.nameView.setTypeface(null, Typeface.NORMAL);
        } else if (selectedPosition == position) {
            holder.nameView.setBackgroundResource(R.color.white);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.nameView.setTypeface(null, Typeface.BOLD);
        } else {
            holder.nameView.setBackgroundResource(R.color.r_color_category_list_bg);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_minor));
            holder.nameView.setTypeface(null, Typeface.NORMAL);
        }
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps; the position passed is the one captured at this bind.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClick(v, position);
                }
            }
        });
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null; the adapter keeps that same
        // reference, so edits to it show after a notify call.
        return categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final View rootView;

        public CategoryViewHolder(View rootView) {
            super(rootView);
            nameView = (TextView) rootView.findViewById(R.id.waimai_product_category_name);
            this.rootView = rootView;
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, so both the old and the new highlighted rows restyle.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface CategoryClickListener {
        void onCategoryClick(View view, int position);
    }
}
