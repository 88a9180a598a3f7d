/*
 * Shows an alert that either offers a purchase screen or, when a resource flag turns buying off,
 * only shows a single-button notice with a fixed message. Confirming in the buy case dismisses the
 * alert and opens the purchase screen through an implicit intent whose URI scheme comes from the
 * app_id string.
 */
package com.ixdelin.mobile.module.common.helper;
import com.ixdelin.mobile.module.common.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;


public class IntegralBuyDialog {
    public static void showIntegralBuyDialog(final Activity activity, int messageId, DialogInterface.OnClickListener buyLister) {
        final androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
        // Buying is offered only when integral_buy_available is 1; otherwise messageId is ignored
        // and the fixed message is shown.
        if (activity.getResources().getInteger(R.integer.integral_buy_available) == 1) {
            dialog.setMessage(messageId);
            dialog.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    gotoIntegralBuy(activity);
                }
            }).setNegativeButton(R.string.dialog_cancel, buyLister);
        } else {
            dialog.setMessage(R.string.point_not_enough_dialog_message);
            // With no caller listener, confirm just dismisses; otherwise the caller's listener
            // handles confirm.
            dialog.setPositiveButton(R.string.dialog_confirm, buyLister == null ? new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            } : buyLister);
        }
        dialog.create().show();
    }

    public static void gotoIntegralBuy(Activity activity) {
        Intent i = new Intent();
        i.setAction("ixdelin.action.goto");
        i.setData(Uri.parse(activity.getString(R.string.app_id)
                .concat("://module.account.buy.integral")));
        // startActivity throws ActivityNotFoundException if no activity handles this action and
        // URI.
        activity.startActivity(i);
    }
}
