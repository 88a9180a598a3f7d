/*
 * Draws the first-level category list on a store's category page and tracks one selected row. Each
 * bind styles a row as selected or not by comparing its position with selectedPosition. A tap
 * updates that position, redraws every row, and then tells the optional ItemClickListener which
 * row was tapped.
 */
package com.ixdelin.mobile.module.business.adapters;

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

/**
 * 店铺分类页左侧的一级分类
 */
public class ProductTypeAdapter extends RecyclerView.Adapter<ProductTypeAdapter.ProductTypeViewHolder> {

    private Context context;
    private List<ProductType> productTypes;
    private ItemClickListener listener;
    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    private int selectedPosition = 0;

    public ProductTypeAdapter(Context context, List<ProductType> productTypes) {
        this.context = context;
        this.productTypes = productTypes;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ProductTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_waimai_product_category, parent, false);
        return new ProductTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProductTypeViewHolder holder, int position) {
        holder.nameView.setText(productTypes.get(position).getName());
        boolean selected = position == selectedPosition;
        // The selected row gets a white background, major text color and bold type; other rows get
        // the list background, minor color and normal weight.
        holder.nameView.setBackgroundResource(selected ? R.color.white : R.color.r_color_category_list_bg);
        holder.nameView.setTextColor(context.getResources().getColor(selected ? R.color.r_color_major : R.color.r_color_minor));
        holder.nameView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return productTypes.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Inner rather than static so the click handler can update the adapter's selectedPosition and
     * reach its listener.
     */
    class ProductTypeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        ProductTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.waimai_product_category_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All rows are redrawn so the previously highlighted one loses its style too;
                    // the listener is optional and checked for null.
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
