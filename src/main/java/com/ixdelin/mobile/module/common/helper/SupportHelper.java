/*
 * Builds, but does not start, the deep-link Intent for a shop's customer support screen, carrying
 * the shop id in "mallId".
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.R;

/**
 * 联系店铺客服
 */
public class SupportHelper {

    public static Intent getSupportIntent(Context context, String mallId) {
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.im.support"));
        intent.putExtra("mallId", mallId);
        return intent;
    }
}
