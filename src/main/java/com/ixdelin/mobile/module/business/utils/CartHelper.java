/*
 * Adds and removes list products through CartManager, then posts a sticky cart event on the
 * default EventBus and finally calls an optional callback, in that order. addToCart and buyNow
 * both work out their step from the product's minimum buy number and the current count in the
 * cart.
 */
package com.ixdelin.mobile.module.business.utils;

import android.content.Context;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.ixdelin.mobile.module.common.models.Product;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品列表上的快捷购物车
 */
public class CartHelper {
    private Context context;

    public interface AddToCartCallback {
        void onComplete();
    }

    public interface BuyNowCallback {
        void onComplete();
    }

    public CartHelper(Context context) {
        this.context = context;
    }

    public static CartHelper obtain(Context context, int type) {
        return new CartHelper(context);
    }

    /**
     * 隐藏购物车入口时不显示快捷加购
     */
    public static boolean isFastCartEnabled(Context context, int type) {
        return !context.getResources().getBoolean(R.bool.hideHomeCart);
    }

    public int getCartCount(String productId) {
        return CartManager.getInstance(context).getCount(productId);
    }

    public void addToCart(Product product) {
        addToCart(product, null);
    }

    /**
     * 加入购物车：第一次加起购数量，之后每次加一
     */
    public void addToCart(Product product, AddToCartCallback callback) {
        // The first add takes the minimum buy number, at least 1: a minimum of 5 adds 5, and a
        // minimum of 0 adds 1. Later adds step by 1.
        int count = getCartCount(product.getId()) == 0 ? Math.max(product.getMinBuyNumber(), 1) : 1;
        CartManager.getInstance(context).add(product.getId(), count);
        // Sticky posting keeps the latest cart event so that subscribers who register later still
        // receive it.
        EventBus.getDefault().postSticky(new AMEvent.WaimaiCart());
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * 快捷购物车上的减号：数量减一，不足起购数量时移出
     */
    public void buyNow(Product product, BuyNowCallback callback) {
        int count = getCartCount(product.getId());
        // At or below the minimum, the whole count is taken off. A count of 5 with a minimum of 5
        // removes the item, and a count of 6 drops to 5. A count of 0 subtracts 0, which
        // CartManager ignores.
        int minus = count <= Math.max(product.getMinBuyNumber(), 1) ? count : 1;
        CartManager.getInstance(context).add(product.getId(), -minus);
        EventBus.getDefault().postSticky(new AMEvent.WaimaiCart());
        if (callback != null) {
            callback.onComplete();
        }
    }
}
