/*
 * Keeps a shared cart of product ids and counts. The cart is loaded from private SharedPreferences
 * as a JSON list through Gson and written back the same way. getInstance hands out one instance
 * per application context. add changes a count, then saves the whole list, then notifies the
 * listeners, in that order. getCount and find look items up by id, and CartHelper reads counts
 * this way before deciding how much to add.
 */
package com.ixdelin.mobile.module.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地购物车：商品 id 与数量，存在 SharedPreferences 里
 */
public class CartManager {
    private static final String PREFS = "business_cart";
    private static final String KEY_ITEMS = "items";
    private static CartManager instance;

    private Context appContext;
    private SharedPreferences prefs;
    private List<ProductData> items;
    private List<CartChangeListener> listeners = new ArrayList<>();

    public interface CartChangeListener {
        void onCartChanged();
    }

    private CartManager(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Reads the stored JSON and defaults to an empty array when nothing has been saved yet, so
        // the first run starts with an empty list.
        items = new Gson().fromJson(prefs.getString(KEY_ITEMS, "[]"), new TypeToken<List<ProductData>>() {
        }.getType());
    }

    public static CartManager getInstance(Context context) {
        // A new instance, reloaded from preferences, is built whenever the application context
        // differs from the cached one. Listeners registered on the old instance are not moved to
        // the new one.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new CartManager(context);
        }
        return instance;
    }

    public void addCartChangeListener(CartChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCartChangeListener(CartChangeListener listener) {
        listeners.remove(listener);
    }

    public List<ProductData> getItems() {
        return items;
    }

    public int getCount(String productId) {
        ProductData data = find(productId);
        return data == null ? 0 : data.getCount();
    }

    /**
     * 改变商品数量，减到 0 时移出购物车
     */
    public void add(String productId, int count) {
        // Examples: an absent item added with 2 is created with a count of 2. An absent item given
        // -1 is ignored, with no save and no notification. A count of 3 given -3 or -5 removes the
        // item, so counts changed here never fall to zero or below. A count of 3 given 2 becomes
        // 5.
        ProductData data = find(productId);
        if (data == null) {
            if (count <= 0) {
                return;
            }
            items.add(new ProductData(productId, count));
        } else if (data.getCount() + count <= 0) {
            items.remove(data);
        } else {
            data.setCount(data.getCount() + count);
        }
        // The whole list is rewritten each time. apply writes in the background, while the list in
        // memory is already up to date.
        prefs.edit().putString(KEY_ITEMS, new Gson().toJson(items)).apply();
        // Looping over a copy lets a listener add or remove listeners during its callback without
        // breaking the loop.
        for (CartChangeListener listener : new ArrayList<>(listeners)) {
            listener.onCartChanged();
        }
    }

    private ProductData find(String productId) {
        for (ProductData data : items) {
            // Entries with a null id never match, and a null productId matches nothing. The scan
            // is linear and returns the first match.
            if (data.getId() != null && data.getId().equals(productId)) {
                return data;
            }
        }
        return null;
    }
}
