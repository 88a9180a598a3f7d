/*
 * Starts the reserve-detail screen through the shared goto action. It works either from separate
 * arguments or from an Intent the caller has already filled with extras. Both branches of each
 * mallId check set the same URI. The check only decides whether the mallId extra is added.
 */
package com.ixdelin.mobile.module.common.helper;
import com.ixdelin.mobile.module.common.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;


public class ReserveNavigator {

    /**
     * 打开预定商品详情页
     */
    public static void startReserveDetail(Context context, String id, String mallId) {
        // Passes a null reserveItem, so that extra is left out.
        startReserveDetail(context, id, mallId, null);
    }

    /**
     * 打开预定商品详情页
     */
    public static void startReserveDetail(Context context, String id, String mallId, String reserveItem) {
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        // An empty or null mallId is not put on the intent at all, so the receiver sees it as
        // absent rather than empty.
        if (!TextUtils.isEmpty(mallId)) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    .concat("://module.reserve.detail")));
            intent.putExtra("mallId", mallId);
        } else {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    .concat("://module.reserve.detail")));
        }
        if (!TextUtils.isEmpty(reserveItem)) {
            intent.putExtra("reserveItem", reserveItem);
        }
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


    /**
     * Only the data URI is set here, and the intent is started as given. The caller must already
     * have set the action and the extras.
     */
    public static void startReserveDetail(Context context, Intent intent) {
        if (!TextUtils.isEmpty(intent.getStringExtra("mallId"))) {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    .concat("://module.reserve.detail")));
        } else {
            intent.setData(Uri.parse(context.getString(R.string.app_id)
                    .concat("://module.reserve.detail")));
        }
        context.startActivity(intent);
    }
}
