/*
 * Single lazily created gateway for store requests: it builds the StoreApi through the common app
 * and enqueues each call with the inherited enqueue, which reports to the callback.
 */
package com.ixdelin.mobile.module.store.api;

import android.net.Uri;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.store.models.Store;
import com.ixdelin.mobile.module.store.models.StoreCategory;

import org.json.JSONObject;

public class StoreApiManager extends ApiCallbacks {
    private static StoreApiManager instance;
    private StoreApi api;

    private StoreApiManager() {
        api = CommonLibApp.getInstance().createApi(StoreApi.class);
    }

    public static StoreApiManager getInstance() {
        if (instance == null) {
            instance = new StoreApiManager();
        }
        return instance;
    }

    public void getCategories(final ApiCallbacks.ApiCallback<MaxResponse<StoreCategory>> callback) {
        // Categories are requested in "sort" order.
        enqueue(api.getCategories("sort"), callback);
    }

    /** Stores matching where (category and area codes). */
    public void getStores(JSONObject where, final ApiCallbacks.ApiCallback<MaxResponse<Store>> callback) {
        // Always fetches the first 100 stores with skip 0, so matches beyond that are not
        // returned; the where JSON keeps its colons, e.g. {"categoryId":"c"} becomes
        // %7B%22categoryId%22:%22c%22%7D.
        enqueue(api.getStores(0, 100, "sort", Uri.encode(where.toString(), ":")), callback);
    }

    public void getStore(String id, final ApiCallbacks.ApiCallback<Store> callback) {
        enqueue(api.getStore(id), callback);
    }
}
