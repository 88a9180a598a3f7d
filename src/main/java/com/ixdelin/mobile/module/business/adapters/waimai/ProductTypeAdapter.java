/*
 * Shows a list of product type names in the same row layout as the category list and tracks which
 * one is selected. Unlike the category list, a tap updates the selection itself: the holder
 * records the tapped position, rebinds every row so the highlight moves, then tells the listener.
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
import com.ixdelin.mobile.module.common.models.ProductType;

import java.util.List;

public class ProductTypeAdapter extends RecyclerView.Adapter<ProductTypeAdapter.ProductTypeViewHolder> {

    private List<ProductType> productTypes;
    public Context context;
    ProductTypeClickListener listener;
    /**
     * The first row is selected before any tap.
     */
    private int selectedPosition = 0;

    public ProductTypeAdapter(List<ProductType> productTypes, Context context) {
        this.productTypes = productTypes;
        this.context = context;
    }

    @Override
    public ProductTypeAdapter.ProductTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_waimai_product_category, parent, false);
        return new ProductTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ProductTypeViewHolder holder, final int position) {
        holder.nameView.setText(productTypes.get(position).getName());
        // Exactly one row is bold on white; all others get the list background and the minor text
        // colour.
        if (selectedPosition == position) {
            holder.nameView.setBackgroundResource(R.color.white);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.nameView.setTypeface(null, Typeface.BOLD);
        } else {
            holder.nameView.setBackgroundResource(R.color.r_color_category_list_bg);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_minor));
            holder.nameView.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setListener(ProductTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return productTypes.size();
    }

    /**
     * Non-static so the click handler can write the adapter's selectedPosition and read its
     * listener.
     */
    public class ProductTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public ProductTypeViewHolder(final View rootView) {
            super(rootView);
            nameView = (TextView) rootView.findViewById(R.id.waimai_product_category_name);
            // One listener per holder, set at creation; getLayoutPosition is read at tap time, so
            // a recycled holder reports its current row rather than the row it was first created
            // for.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is set and a refresh of all rows is requested before the
                    // listener runs, so the adapter's state is already updated when the listener
                    // is told.
                    selectedPosition = getLayoutPosition();
                    ProductTypeAdapter.this.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onTypeClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface ProductTypeClickListener {
        void onTypeClick(View view, int position);
    }
}
