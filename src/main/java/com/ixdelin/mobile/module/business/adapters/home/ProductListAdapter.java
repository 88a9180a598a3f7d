/*
 * Shows products as RecyclerView rows in one of three layouts chosen by layoutType. Binding of
 * each row is delegated to one shared ProductItemHelper, built with this adapter and a CartHelper.
 * onCreateViewHolder both inflates the matching layout and sets the helper's image size, item
 * style and display flags, so the helper's settings follow the layout type. The adapter keeps its
 * own copy of the product list, and setProducts refills that copy in place.
 */
package com.ixdelin.mobile.module.business.adapters.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.utils.CartHelper;
import com.ixdelin.mobile.module.business.utils.ProductItemHelper;
import com.ixdelin.mobile.module.common.helper.BbcHomeCardStyle;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {

    private Context context;
    private List<Product> products;
    private ProductItemHelper itemHelper;
    /**
     * Fixed at construction; getItemViewType returns one value for every position, so all rows
     * share the same layout.
     */
    private int layoutType;

    public ProductListAdapter(Context context, List<Product> productList, int layoutType) {
        this.context = context;
        products = new ArrayList<>();
        // Copies the caller's list so later edits there do not alter the rows; productList must be
        // non-null or addAll throws.
        products.addAll(productList);
        this.layoutType = layoutType;
        itemHelper = new ProductItemHelper(this.context, this, CartHelper.obtain(context, 5));
    }

    /**
     * The list object stays the same and only its contents change. This method sends no change
     * notification, so the displayed rows update only when the adapter is notified elsewhere.
     */
    public void setProducts(List<Product> products) {
        this.products.clear();
        this.products.addAll(products);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        // 4: one large item per row, 2: one small item per row, otherwise two per row
        if (layoutType == 4) {
            v = inflater.inflate(R.layout.mbusiness_item_product_big_one, parent, false);
            // The description, sales and cart flags are set only in this branch; the other layouts
            // leave them at whatever the helper already holds.
            itemHelper.setImageSize(-1);
            itemHelper.setShowDescription(true);
            itemHelper.setShowSales(true);
            itemHelper.setShowCart(true);
            itemHelper.setItemStyle(3);
            BbcHomeCardStyle.applyCardStyleNoMargin(v.findViewById(R.id.card_view));
        } else if (layoutType == 2) {
            v = inflater.inflate(R.layout.mbusiness_item_product_small_one, parent, false);
            itemHelper.setImageSize(100);
            itemHelper.setItemStyle(1);
            BbcHomeCardStyle.applyCardStyleNoMargin(v.findViewById(R.id.card_view));
        } else {
            v = inflater.inflate(R.layout.mbusiness_item_product_two, parent, false);
            itemHelper.setImageSize(160);
            itemHelper.setItemStyle(2);
            BbcHomeCardStyle.applyCardStyleNoMargin(v.findViewById(R.id.card_view));
        }
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        Product product = products.get(position);
        // The shared helper fills the holder from the product, using the image size and style set
        // at creation.
        itemHelper.bind(holder, product, position);
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One constant view type, so onCreateViewHolder never needs to branch on viewType.
        return 1;
    }

    /**
     * Gives the adapter a concrete holder type over the helper's ProductItemHolder, which itself
     * does the view lookups.
     */
    public class ProductViewHolder extends ProductItemHelper.ProductItemHolder{
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
