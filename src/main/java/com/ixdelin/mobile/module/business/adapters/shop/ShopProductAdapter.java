/*
 * Renders a store's products as rows or grid cells and delegates each bind to one shared
 * ProductItemHelper. The layoutType field is also the view type of every row. A value of 3
 * inflates mbusiness_item_product_two with item style 2 and image size 160. Any other value
 * inflates mbusiness_item_product_small_one with style 1 and size 100.
 */
package com.ixdelin.mobile.module.business.adapters.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.utils.CartHelper;
import com.ixdelin.mobile.module.business.utils.ProductItemHelper;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * 店铺商品：2 列表，3 网格
 */
public class ShopProductAdapter extends RecyclerView.Adapter<ProductItemHelper.ProductItemHolder> {
    private Context context;
    private List<Product> products;
    private int layoutType;
    private ProductItemHelper itemHelper;

    public ShopProductAdapter(Context context, List<Product> products, int layoutType) {
        this.context = context;
        this.products = products;
        this.layoutType = layoutType;
        // One helper serves all rows, which is why onBindViewHolder sets its style and image size
        // again on every bind.
        itemHelper = new ProductItemHelper(context, this, CartHelper.obtain(context, 5));
        itemHelper.setShowSales(true);
    }

    /**
     * Does not refresh; call notifyDataSetChanged afterwards so rows are recreated, because the
     * new value becomes every row's view type and picks the inflated layout.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public int getItemViewType(int position) {
        return layoutType;
    }

    @Override
    public ProductItemHelper.ProductItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 3 ? R.layout.mbusiness_item_product_two : R.layout.mbusiness_item_product_small_one;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ProductItemHelper.ProductItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductItemHelper.ProductItemHolder holder, int position) {
        itemHelper.setItemStyle(layoutType == 3 ? 2 : 1);
        itemHelper.setImageSize(layoutType == 3 ? 160 : 100);
        itemHelper.bind(holder, products.get(position), position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
