/*
 * Single shared entry point for reservation requests: it builds the where filter as JSON,
 * URL-encodes it and enqueues the ReserveService call through the inherited enqueue, which reports
 * to the given callback. All item lists go through the one getReserveItems endpoint and differ
 * only in filter, order and page size.
 */
package com.ixdelin.mobile.module.reverse.api;

import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import org.json.JSONObject;

public class ReserveApi extends ApiCallbacks {
    /**
     * Items per page for the category lists; offset is passed as skip, so page n starts at offset
     * n*10.
     */
    private static final int PAGE_SIZE = 10;
    private static final String DEFAULT_SORT = "priorOrder,-createdAt";
    private static ReserveApi instance;
    private ReserveService api;

    private ReserveApi() {
        api = CommonLibApp.getInstance().createApi(ReserveService.class);
    }

    /**
     * Created lazily on first use and reused afterwards.
     */
    public static ReserveApi getInstance() {
        if (instance == null) {
            instance = new ReserveApi();
        }
        return instance;
    }

    /**
     * Same as the sorted overload, with DEFAULT_SORT as the order.
     */
    public void loadReserveItems(String mallId, String categoryId, int offset, final ApiCallbacks.ApiCallback<MaxResponse<ReserveItem>> callback) {
        loadReserveItems(mallId, categoryId, DEFAULT_SORT, offset, callback);
    }

    /** A page of the items of a category, in the given order. */
    public void loadReserveItems(String mallId, String categoryId, String sort, int offset, final ApiCallbacks.ApiCallback<MaxResponse<ReserveItem>> callback) {
        JSONObject where = new JSONObject();
        try {
            where.put("categoryId", categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Colons are left unescaped and the query is declared encoded, so the JSON
        // {"categoryId":"abc"} is sent encoded once as %7B%22categoryId%22:%22abc%22%7D.
        enqueue(api.getReserveItems(mallId, offset, PAGE_SIZE, sort, Uri.encode(where.toString(), ":")), callback);
    }

    /** A page of the items of a bbc management (and label, when given) whose name has the keyword. */
    public void loadBbcReserveItems(int managementId, String mallId, int offset, int limit, String keyword, String sort, int labelId, final ApiCallbacks.ApiCallback<MaxResponse<ReserveItem>> callback) {
        JSONObject where = new JSONObject();
        try {
            // Zero or negative ids and an empty keyword leave their filter out, e.g. managementId
            // 3, labelId 0 and keyword spa give {"managementId":3,"name":{"$regex":"spa"}}.
            if (managementId > 0) {
                where.put("managementId", managementId);
            }
            if (labelId > 0) {
                where.put("labelId", labelId);
            }
            if (!TextUtils.isEmpty(keyword)) {
                where.put("name", new JSONObject().put("$regex", keyword));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(api.getReserveItems(mallId, offset, limit, sort, Uri.encode(where.toString(), ":")), callback);
    }

    /** A category with its children. */
    public void loadCategory(String id, final ApiCallbacks.ApiCallback<ReserveCategory> callback) {
        enqueue(api.getCategory(id), callback);
    }
}
