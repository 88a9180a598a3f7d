/*
 * Binds one Product into a ProductItemHolder for a RecyclerView adapter. It sets the cover image,
 * title and member-discounted price, plus an optional description, sales count and quick-add
 * button, and a tap on the row opens the product detail. The display options are set through the
 * setters before binding and apply to every row bound afterwards. Quick-add goes through the given
 * CartHelper and then asks the owning adapter to rebind the bound position.
 */
package com.ixdelin.mobile.module.business.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.helper.AppNavigator;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.PriceFormatter;
import com.ixdelin.mobile.module.common.models.Product;

/**
 * 商品列表项的绑定：图片、标题、价格、销量、快捷加购
 */
public class ProductItemHelper {
    private Context context;
    private RecyclerView.Adapter adapter;
    private CartHelper cartHelper;
    private int imageSize;
    private boolean showDescription;
    private boolean showSales;
    private boolean showCart;
    /**
     * Of the item styles, only 3 changes how this class binds a row: it picks the product-specific
     * price style.
     */
    private int itemStyle;

    public ProductItemHelper(Context context, RecyclerView.Adapter adapter, CartHelper cartHelper) {
        this.context = context;
        this.adapter = adapter;
        this.cartHelper = cartHelper;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }

    public void setShowSales(boolean showSales) {
        this.showSales = showSales;
    }

    public void setShowCart(boolean showCart) {
        this.showCart = showCart;
    }

    /**
     * @param itemStyle 1：一行一个小图，2：一行两个，3：一行一个大图
     */
    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void bind(RecyclerView.ViewHolder viewHolder, final Product product, final int position) {
        ProductItemHolder holder = (ProductItemHolder) viewHolder;
        // imageSize is always passed as the width. The height argument is imageSize when it is
        // positive and 0 otherwise.
        ImageLoader.with(context)
                .load(ImageUrls.getThumbnailUrl(context, product.getCoverIcon(), imageSize, imageSize > 0 ? imageSize : 0))
                .centerCrop(true)
                .placeholder(R.drawable.def_item)
                .into(holder.picture);
        holder.title.setText(product.getTitle());
        // The price first goes through the member level discount, using the product's member price
        // map, and is then formatted into the product_price string.
        long price = PriceFormatter.applyLevelDiscount(context, product.getMemberPriceMap(), product.getPrice());
        holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatPrice(price)));
        // Style 3 styles the price from the product itself; the other styles use the general price
        // style.
        if (itemStyle == 3) {
            DensityUtils2.applyProductPriceStyle(holder.price, product);
        } else {
            DensityUtils2.applyPriceStyle(holder.price, true);
        }
        // These null checks are needed because findViewById returns null when an item layout lacks
        // that view.
        if (holder.description != null) {
            // The description shows only when it is enabled and the levels text is non-empty; the
            // text is set either way.
            boolean hasDescription = showDescription && !TextUtils.isEmpty(product.getLevelsText());
            holder.description.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
            holder.description.setText(product.getLevelsText());
        }
        if (holder.sales != null) {
            holder.sales.setVisibility(showSales ? View.VISIBLE : View.GONE);
            // The sales figure is the base count plus the real count, formatted with the weighed
            // flag and the weigh base.
            holder.sales.setText(String.format(context.getString(R.string.product_sell_count),
                    DensityUtils2.formatSellCount(product.isWeighSwitch(), product.getBaseSaleCount() + product.getSaleCount(), product.getWeighBase())));
        }
        if (holder.cart != null) {
            // The button is hidden when disabled or when no CartHelper was given, so the click
            // listener below never runs with a null helper.
            holder.cart.setVisibility(showCart && cartHelper != null ? View.VISIBLE : View.GONE);
            holder.cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartHelper.addToCart(product, new CartHelper.AddToCartCallback() {
                        @Override
                        public void onComplete() {
                            // Asks the adapter to rebind only this row, at the position given to
                            // bind, once the cart has changed.
                            adapter.notifyItemChanged(position);
                        }
                    });
                }
            });
        }
        // A tap anywhere on the row opens the detail page for the product's id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openProductDetail(context, product.getId());
            }
        });
    }

    /**
     * Looks up each child view once, when the holder is created. Any of them may be null if the
     * layout lacks that id, and bind checks description, sales and cart for this.
     */
    public static class ProductItemHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public TextView title;
        public TextView description;
        public TextView price;
        public TextView sales;
        public ImageView cart;

        public ProductItemHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.pic);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.sub_title);
            price = itemView.findViewById(R.id.price);
            sales = itemView.findViewById(R.id.product_sell_count);
            cart = itemView.findViewById(R.id.iv_fast_cart);
        }
    }
}
