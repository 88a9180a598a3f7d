package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.models.Copyright;

public class CopyrightStore {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("copyright",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored or when the stored JSON cannot be parsed.
     */
    public static Copyright getCopyright(Context context) {
        String copyrightString = getPreferences(context).getString("copyrightInfo", null);
        if (!TextUtils.isEmpty(copyrightString)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(copyrightString, Copyright.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void saveCopyright(Context context, Copyright bean) {
        Gson gson = new Gson();
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a later getCopyright sees the new value.
        getPreferences(context).edit().putString("copyrightInfo", gson.toJson(bean)).apply();
    }

    public static void fetchCopyright(final Context context) {
        CommonApiManager.getInstance().getCopyright(new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleCopyright((Copyright) result);
            }

            // A null result is ignored and onFail does nothing, so any copy stored earlier stays
            // in place.
            public void handleCopyright(Copyright copyright) {
                if (copyright != null)
                    saveCopyright(context, copyright);
            }

            @Override
            public void onFail(Throwable error) {

            }
        });
    }
}
