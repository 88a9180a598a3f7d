/*
 * Binds product rows in a shop listing: cover image, title, a price picked from several pricing
 * modes, sales count, a sold-out label and, when resource flags allow, quick-cart controls.
 * Context and a CartHelper are taken from the parent in onCreateViewHolder, which RecyclerView
 * runs before the first bind, and every later step uses them. Cart taps go through addToCart,
 * which refetches the product, checks that the shop is open and that canBuy allows the quantity,
 * then hands it to CartHelper; the minus button runs buyNow. The addingToCart and buyingNow flags
 * drop repeated taps until a timed reset or a failed fetch clears them.
 */
package com.ixdelin.mobile.module.business.adapters.waimai;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.WaimaiProductCategory;
import com.ixdelin.mobile.module.business.utils.CartHelper;
import com.ixdelin.mobile.module.business.utils.CartManager;
import com.ixdelin.mobile.module.business.utils.ProductUtils;
import com.ixdelin.mobile.module.business.utils.WholesaleUtils;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.AppNavigator;
import com.ixdelin.mobile.module.common.helper.DebugLogger;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.PriceFormatter;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.CustomAttr;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.PreSell;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private List<Product> products;
    private List<WaimaiProductCategory> categories;
    private Context context;
    /**
     * When true, quick-cart controls are still shown but disabled.
     */
    private boolean readOnly;
    private CartHelper cartHelper;
    /**
     * Set while a product fetch for addToCart is in flight; cleared 600 ms after a successful
     * fetch, or at once on failure.
     */
    private boolean addingToCart = false;

    /**
     * Member level of the signed-in account, filled in the constructor and used by canBuy to test
     * level-restricted products.
     */
    private Level level;

    /**
     * Cleared 1000 ms after a successful fetch, and at once when the shop is closed or the fetch
     * fails.
     */
    private boolean buyingNow = false;// 是否正在购买过程中

    public ProductAdapter(List<Product> products, List<WaimaiProductCategory> categories, boolean readOnly) {
        this.products = products;
        this.categories = categories;
        this.readOnly = readOnly;
        // Stable ids let RecyclerView keep views and animations tied to products across notify
        // calls; getItemId supplies them.
        setHasStableIds(true);
        // Only an Integer value is accepted; any other type or a missing value leaves levelId at
        // -1.
        Object levelIdValue = AccountManager.getInstance().getNestedField(CommonLibApp.getInstance(), "level", "id");
        int levelId = -1;
        if (levelIdValue instanceof Integer) {
            levelId = (Integer) levelIdValue;
        }
        // level is never null after construction; its id is set only for a positive value, so
        // otherwise it keeps whatever id a new Level starts with.
        if (this.level == null) {
            this.level = new Level();
        }
        if (levelId > 0) {
            this.level.setId(levelId);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids come from Product.hashCode, so they are only as stable as that method is for a given
        // product.
        return products.get(position).hashCode();
    }

    @Override
    public ProductAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context and cartHelper are reassigned on every holder creation; binding reads these
        // fields rather than anything stored on the holder.
        context = parent.getContext();
        cartHelper = new CartHelper(context);
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_waimai_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final Product product = products.get(position);
        PreSell presell = product.getPresell();
        ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, product.getCoverIcon(), 80, 80)).placeholder(R.drawable.def_item).fit(true).error(R.drawable.def_item).into(holder.image);
        holder.title.setText(product.getTitle());
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openProductDetail(context, product.getId());
            }
        };
        holder.image.setOnClickListener(onClickListener);
        holder.clickLayout.setOnClickListener(onClickListener);

        // Rows are recycled, so the sold-out label is hidden first and shown again below only when
        // this product is out of stock.
        if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
            DebugLogger.log("tv_sale_out_label hide ");
            holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.GONE);
        }
        // Price precedence: a panic-sale price, or else a member-level discounted price that an
        // unfinished presell replaces; an integral-shop price then overrides either, and a
        // wholesale minimum price overrides everything. For example, a wholesale product also
        // flagged for the integral shop shows its wholesale minimum.
        if (ProductUtils.isPanicSaleActive(product)) {
            // Sold out in a panic sale means a panic count of 0 while the panic status is anything
            // but 2.
            if (product.getPanicCount() == 0 && 2 != product.getPanicStatus()) {
                ToastUtils.log("库存为0");
                if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                    ToastUtils.log("tv_sale_out_label show ");
                    holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                }
            }
            holder.limitBuy.setVisibility(View.VISIBLE);
            holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatAmount(product.getPanicPrice())));
        } else {
            // Outside a panic sale, the label appears only for stock-controlled products
            // (stockControl 1) with zero stock.
            if (product.getStockControl() == 1) {
                if (product.getStock() == 0) {
                    if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                        holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                    }

                }
            }
            holder.limitBuy.setVisibility(View.GONE);
            long price = PriceFormatter.applyLevelDiscount(context, product.getMemberPriceMap(), product.getPrice());
            // A presell counts only while its end time is still in the future; then its price and
            // a bracketed prefix on the title are used.
            if (presell != null && presell.getPresellEndAt() > System.currentTimeMillis()) {
                price = presell.getPresellPrice();
                holder.title.setText("[".concat(context.getString(R.string.pre_sell_title)).concat("]").concat(product.getTitle()));
            }
            holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatAmount(price)));

        }
        if (product.isIntegralShopFlag()) {
            holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatAmount((long) product.getIntegralShopPrice())));
        }
        // Wholesale rows use the activity price style; all other rows get the style chosen per
        // product.
        if (WholesaleUtils.isWholesale(product)) {
            holder.price.setText(String.format(context.getString(R.string.product_price), DensityUtils2.formatAmount((long) product.getWholesalePricesData().getMinPrice())));
            boolean isActivity = true;
            DensityUtils2.applyPriceStyle(holder.price, isActivity);
        } else {
            DensityUtils2.applyProductPriceStyle(holder.price, product);
        }

        // Shown sales add the base count to the real count, formatted by weight when the weigh
        // switch is on.
        holder.sellCount.setText(String.format(context.getString(R.string.product_sell_count), DensityUtils2.formatSellCount(product.isWeighSwitch(), product.getBaseSaleCount() + product.getSaleCount(), product.getWeighBase())));


        boolean isActived;
        // Quick-cart controls appear only when the show_fast_cart_mall resource is 1 and
        // CartHelper enables fast cart for the value 5; otherwise both the icon and the counter
        // are hidden.
        if (context.getResources().getInteger(R.integer.show_fast_cart_mall) == 1 && CartHelper.isFastCartEnabled(context, 5)) {
            long now = System.currentTimeMillis();
            // isActived is true when a presell has not started yet, or when a type-2 presell is
            // still running; such products cannot be added from the list.
            isActived = presell != null
                    && (presell.getPresellStartAt() > now
                    || (presell.getPresellType() == 2 && presell.getPresellEndAt() > now));
            // Style 0 shows a single cart icon; any other value shows the plus/minus counter with
            // the current cart quantity.
            if (context.getResources().getInteger(R.integer.mallQuickCartStyle) == 0) {
                holder.countLayout.setVisibility(View.GONE);

                holder.fastCartIcon.setVisibility(View.VISIBLE);

                // Alpha 125 of 255 greys the disabled icon to about half opacity; type-2 products
                // are disabled here and have no counter in the other style.
                if (readOnly || isActived || product.getType() == 2) {
                    holder.fastCartIcon.setEnabled(false);
                    holder.fastCartIcon.setAlpha(125);
                } else {
                    holder.fastCartIcon.setEnabled(true);
                    holder.fastCartIcon.setAlpha(255);
                }
                holder.fastCartIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No callback is passed, so this adapter does not refresh the row after
                        // adding.
                        addToCart(product.getId(), null);
                    }
                });
            } else {
                holder.fastCartIcon.setVisibility(View.GONE);
                if (product.getType() == 2) {
                    holder.countLayout.setVisibility(View.GONE);
                } else {
                    holder.countLayout.setVisibility(View.VISIBLE);
                }
                // The cart quantity decides whether minus and the number show; at 0 both are
                // hidden and only plus remains.
                int count = cartHelper.getCartCount(product.getId());
                if (count > 0) {
                    holder.countMinus.setVisibility(View.VISIBLE);
                    holder.countNumber.setVisibility(View.VISIBLE);
                    holder.countNumber.setText(String.valueOf(count));
                } else {
                    holder.countMinus.setVisibility(View.GONE);
                    holder.countNumber.setVisibility(View.GONE);
                }

                // The bound position is stored on the button so the completion callback refreshes
                // the row that was tapped.
                holder.countAdd.setTag(position);
                holder.countAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        addToCart(product.getId(), new CartHelper.AddToCartCallback() {
                            @Override
                            public void onComplete() {
                                notifyItemChanged((Integer) view.getTag());
                            }
                        });
                    }
                });
                holder.countMinus.setTag(position);
                holder.countMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        buyNow(product.getId(), new CartHelper.BuyNowCallback() {
                            @Override
                            public void onComplete() {
                                notifyItemChanged((Integer) view.getTag());
                            }
                        });
                    }
                });

                // Counter buttons are disabled for read-only lists and for the presells flagged
                // above; type 2 is not tested here because its counter is already hidden.
                if (readOnly || isActived) {
                    holder.countAdd.setEnabled(false);
                    holder.countAdd.setAlpha(125);
                    holder.countMinus.setEnabled(false);
                    holder.countMinus.setAlpha(125);
                } else {
                    holder.countAdd.setEnabled(true);
                    holder.countAdd.setAlpha(255);
                    holder.countMinus.setEnabled(true);
                    holder.countMinus.setAlpha(255);
                }
            }

        } else {

            holder.fastCartIcon.setVisibility(View.GONE);
            holder.countLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    private void addToCart(String productId, final CartHelper.AddToCartCallback callback) {
        // A second tap while a fetch is pending is ignored; the flag is reset in the callbacks
        // below.
        if (addingToCart) return;
        addingToCart = true;
        // The product is fetched again so the checks below use the shop, stock and limit data
        // returned by this call rather than the bound copy.
        BusinessApi.getInstance().getProduct(productId, new ApiCallbacks.ApiCallback() {

            @Override
            public void onSuccess(Object data) {
                onProductLoaded((Product) data);
            }

            public void onProductLoaded(Product product) {
                // The reset is scheduled before any check, so the early returns below still
                // release the flag after 600 ms.
                CommonLibApp.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addingToCart = false;
                    }
                }, 600);

                // openUp 1 marks the shop as resting: the closed-shop toast is shown and nothing
                // is added.
                if (product.getMall() != null && product.getMall().getOpenUp() == 1) {//店铺是否休息中
                    ToastUtils.show(context, R.string.bbc_waimai_shop_close);
                    return;
                }
                if (!canBuy(product)) {
                    return;
                }

                // A fresh CartHelper is built here; with no callback the plain add is used, as for
                // the cart icon.
                CartHelper cartHelper = new CartHelper(context);
                if (callback == null) {
                    cartHelper.addToCart(product);
                } else {
                    cartHelper.addToCart(product, callback);
                }
            }

            @Override
            public void onFail(Throwable e) {
                addingToCart = false;
            }
        });

    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView image;
        TextView title;
        TextView limitBuy;
        TextView price;
        TextView sellCount;
        ImageView fastCartIcon;
        View countLayout;
        TextView countNumber;
        ImageButton countMinus;
        ImageButton countAdd;
        View clickLayout;

        ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (ImageView) itemView.findViewById(R.id.product_image);
            title = (TextView) itemView.findViewById(R.id.product_title);
            limitBuy = (TextView) itemView.findViewById(R.id.limit_buy);
            price = (TextView) itemView.findViewById(R.id.product_price);
            sellCount = (TextView) itemView.findViewById(R.id.product_sell_count);
            fastCartIcon = (ImageView) itemView.findViewById(R.id.iv_fast_cart);
            countLayout = itemView.findViewById(R.id.product_count_layout);
            countNumber = (TextView) itemView.findViewById(R.id.product_count_number);
            countMinus = (ImageButton) itemView.findViewById(R.id.product_count_minus);
            countAdd = (ImageButton) itemView.findViewById(R.id.product_count_add);
            clickLayout = itemView.findViewById(R.id.click_layout);
        }
    }

    /**
     * Returns true when the minimum buy amount plus what is already in the cart passes level,
     * stock, purchase-limit, payment and 9999-cap checks; each failure shows its own toast or
     * dialog and returns false.
     */
    private boolean canBuy(Product product) {
        int min;
        int resCode = 0;
        ArrayList<CustomAttr> customAttrArrayList = product.getCustomAttr();
        boolean isContainsCustomAttrItem = !(customAttrArrayList == null || product.getCustomAttr().isEmpty());
        // Products with custom attributes pass at once, skipping every check below.
        if (isContainsCustomAttrItem) {//是否含有自定义属性条目
            return true;
        }
        if (product == null) {
            return false;
        }
        // Example: a minimum buy of 2 with 3 already in the cart gives min 5; with stock 4, the
        // stock branch below refuses with the no-more toast.
        if (findCartData(product) != null) {
            min = product.getMinBuyNumber() + findCartData(product).getCount();
        } else {
            min = product.getMinBuyNumber();
        }
        boolean isLevelMatch = true;
        // Level is checked only when the product lists levels and its level switch is on;
        // otherwise every buyer matches.
        if (product.hasLevels() && product.isLevelSwitch()) {
            isLevelMatch = this.level != null && product.contain(this.level);
        }
        if (isLevelMatch) {
            // Panic sales check the panic count first, then the per-user limit; the normal stock
            // and limit settings are not consulted.
            if (ProductUtils.isPanicSale(product)) {
                if (min > product.getPanicCount()) {
                    ToastUtils.show(context, R.string.activity_cart_no_more);
                    return false;
                } else if (min > product.getSingleUserLimitCount()) {
                    String info = String.format(context.getString(R.string.toast_limit_buy), product.getSingleUserLimitCount());
                    info = DensityUtils2.formatWithUnit(context, info, product.getUnit());
                    ToastUtils.show(context, info);
                    return false;
                }
            } else {
                // With stock control on, zero stock gets its own message before the
                // min-versus-stock test; without stock control, only the purchase limit applies.
                if (product.getStockControl() == 1) {
                    if (product.getStock() == 0) {
                        ToastUtils.show(context, R.string.product_no_stock);
                        return false;
                    }
                    if (min > product.getStock()) {
                        ToastUtils.show(context, R.string.activity_cart_no_more);
                        return false;
                    } else if (product.isLimitBuy() && min > product.getLimitBuyNumber()) {
                        String info = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                        info = DensityUtils2.formatWithUnit(context, info, product.getUnit());
                        ToastUtils.show(context, info);
                        return false;
                    }
                } else {
                    if (product.isLimitBuy() && min > product.getLimitBuyNumber()) {
                        String info = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                        info = DensityUtils2.formatWithUnit(context, info, product.getUnit());
                        ToastUtils.show(context, info);
                        return false;
                    }
                }
            }
        } else {
            // A level mismatch always returns false; when member_level_buy_available is 1, the
            // dialog also offers a button that opens the level purchase screen through an
            // app-scheme URI.
            if (context.getResources().getInteger(R.integer.member_level_buy_available) == 1) {
                String content = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), product.getLevelsText());
                new AlertDialog.Builder(context).setTitle(R.string.mcommon_level_limit_dialog_title).setMessage(content).setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
                        intent.setAction("ixdelin.action.goto");
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).show();
            } else {
                new AlertDialog.Builder(context).setTitle(R.string.mcommon_level_limit_dialog_title).setMessage(String.format(context.getString(R.string.mcommon_level_limit_dialog_content), product.getLevelsText())).setPositiveButton(R.string.mcommon_level_limit_dialog_confirm, null).show();
            }
            return false;
        }


        // When both payment methods are off, only products that permit integral exchange at a
        // scale of exactly 100 can be bought.
        int payOnLine = context.getResources().getInteger(R.integer.pay_on_line);//是否启用在线支付:0不启用；1启用
        int payOnDelivery = context.getResources().getInteger(R.integer.pay_on_delivery);//是否启用货到付款:0不启用；1启用
        //不支持现金购买
        if (payOnLine == 0 && payOnDelivery == 0) {
            if (!product.isIntegralExchangePermit() || product.getIntegralExchangeScale() != 100) {
                resCode = R.string.activity_cart_not_support_integral;
            }
        }

        // The 9999 cap is tested only when no payment error is pending, so at most one toast is
        // shown.
        if (resCode == 0 && min > 9999) {
            String info = context.getString(R.string.limit_buy_max);
            info = DensityUtils2.formatWithUnit(context, info, product.getUnit());
            ToastUtils.show(context, info);
        } else if (resCode == R.string.activity_cart_not_support_integral) {
            ToastUtils.show(context, R.string.activity_cart_not_support_integral);

        } else {
            return true;
        }
        return false;
    }

    /**
     * Linear scan of the cart for an item whose id equals the product id; returns null when the
     * cart is empty or has no match, and canBuy then adds nothing for it.
     */
    private ProductData findCartData(Product product) {
        CartManager cartManager = CartManager.getInstance(context);
        if (null == cartManager.getItems() || cartManager.getItems().isEmpty()) {
            return null;
        }
        for (ProductData data : cartManager.getItems()) {
            if (data.getId() != null && data.getId().equals(product.getId())) {
                return data;
            }
        }
        return null;
    }

    /**
     * Same refetch-and-guard pattern as addToCart, but with a 1000 ms reset, no canBuy check, and
     * nothing handed to CartHelper when the callback is null.
     */
    private void buyNow(String productId, final CartHelper.BuyNowCallback callback) {
        if (buyingNow) return;
        buyingNow = true;
        BusinessApi.getInstance().getProduct(productId, new ApiCallbacks.ApiCallback() {

            @Override
            public void onSuccess(Object data) {
                onProductLoaded((Product) data);
            }

            public void onProductLoaded(Product product) {

                // A closed shop releases the flag immediately instead of waiting for the delayed
                // reset.
                if (product.getMall() != null && product.getMall().getOpenUp() == 1) {//店铺是否休息中
                    ToastUtils.show(context, R.string.bbc_waimai_shop_close);
                    buyingNow = false;
                    return;
                }

                CartHelper cartHelper = new CartHelper(context);
                if (callback != null) {
                    cartHelper.buyNow(product, callback);
                }
                // new Handler() binds to the looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buyingNow = false;
                    }
                }, 1000);
            }

            @Override
            public void onFail(Throwable e) {
                buyingNow = false;
            }
        });
    }
}
