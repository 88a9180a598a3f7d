package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.ResIds;

public class IntegralBuyDialog {
    public static void showIntegralBuyDialog(final Activity activity, int messageId, DialogInterface.OnClickListener buyLister) {
        final androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
        if (activity.getResources().getInteger(ResIds.integer.integral_buy_available) == 1) {
            dialog.setMessage(messageId);
            dialog.setPositiveButton(ResIds.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    gotoIntegralBuy(activity);
                }
            }).setNegativeButton(ResIds.string.dialog_cancel, buyLister);
        } else {
            dialog.setMessage(ResIds.string.point_not_enough_dialog_message);
            dialog.setPositiveButton(ResIds.string.dialog_confirm, buyLister == null ? new DialogInterface.OnClickListener() {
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
        i.setData(Uri.parse(activity.getString(ResIds.string.app_id)
                .concat("://module.account.buy.integral")));
        activity.startActivity(i);
    }
}
