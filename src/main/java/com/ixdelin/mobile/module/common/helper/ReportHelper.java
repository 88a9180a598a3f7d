package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Error reports to analytics and the "report this content" dialog.
 */
public class ReportHelper {

    public static void report(Context context, String message) {
        // Logged first, so the message is seen even when the analytics call fails.
        ToastUtils.log("report: " + message);
        try {
            MobclickAgent.reportError(context, message);
        } catch (Throwable ignored) {
        }
    }

    /** Lets the user pick a reason (an item of R.array.mcommon_report_reasons), which the listener reports. */
    public static void showReport(final Context context, DialogInterface.OnClickListener listener) {
        // The listener gets the index of the picked reason. Cancel has no listener and only closes
        // the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.mcommon_report_title)
                .setItems(R.array.mcommon_report_reasons, listener)
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
