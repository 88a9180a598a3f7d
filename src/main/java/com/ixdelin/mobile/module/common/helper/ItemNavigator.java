/*
 * Builds a deep-link Intent to the product detail screen, with the item id as the "id" extra, and
 * starts it at once.
 */
package com.ixdelin.mobile.module.common.helper;
import com.ixdelin.mobile.module.common.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;


/**
 * Opens a mall (business) product page by deep link.
 */
public class ItemNavigator {
    public static void openItemDetail(Context context, String itemId) {
        Intent intent = new Intent();
        // The scheme is the app_id string resource, giving
        // "<app_id>://module.business.product.detail".
        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.product.detail")));
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", itemId);
        context.startActivity(intent);
    }
}
