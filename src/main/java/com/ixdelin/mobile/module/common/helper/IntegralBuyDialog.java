package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.ResIds;

public class IntegralBuyDialog {
    public static void showIntegralBuyDialog(final Activity activity, int messageId, DialogInterface.OnClickListener buyLister) {
        final androidx.appcompat.app.d_2.a_2 dialog = new androidx.appcompat.app.d_2.a_2(activity);
        if (activity.getResources().getInteger(ResIds.integer.integral_buy_available) == 1) {
            dialog.b(messageId);
            dialog.a(ResIds.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    gotoIntegralBuy(activity);
                }
            }).b(ResIds.string.dialog_cancel, buyLister);
        } else {
            dialog.b(ResIds.string.point_not_enough_dialog_message);
            dialog.a(ResIds.string.dialog_confirm, buyLister == null ? new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            } : buyLister);
        }
        dialog.b().show();
    }

    public static void gotoIntegralBuy(Activity activity) {
        Intent i = new Intent();
        i.setAction("ixdelin.action.goto");
        i.setData(Uri.parse(activity.getString(ResIds.string.app_id)
                .concat("://module.account.buy.integral")));
        activity.startActivity(i);
    }
}
