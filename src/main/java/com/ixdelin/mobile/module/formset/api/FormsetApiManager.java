/*
 * Lazily created single wrapper around FormsetApi. getMyFormsets turns a module and a user id into
 * a JSON where filter, percent-encodes it, and hands the call to the inherited enqueue with the
 * order -createdAt.
 */
package com.ixdelin.mobile.module.formset.api;

import android.net.Uri;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;

import org.json.JSONObject;

public class FormsetApiManager extends ApiCallbacks {
    private static FormsetApiManager instance;
    private FormsetApi api;

    private FormsetApiManager() {
        api = CommonLibApp.getInstance().createApi(FormsetApi.class);
    }

    public static FormsetApiManager getInstance() {
        if (instance == null) {
            instance = new FormsetApiManager();
        }
        return instance;
    }

    /** The forms a member submitted to a formset module, newest first. */
    public void getMyFormsets(String module, String userId, final ApiCallbacks.ApiCallback<MaxResponse<FormsetInfo>> callback) {
        JSONObject where = new JSONObject();
        try {
            where.put("module", module);
            where.put("userId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With module "m" and user "u", the filter {"module":"m","userId":"u"} is sent as
        // %7B%22module%22:%22m%22%2C%22userId%22:%22u%22%7D.
        enqueue(api.getFormsets("-createdAt", Uri.encode(where.toString(), ":")), callback);
    }
}
