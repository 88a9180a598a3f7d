package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.app.Dialog;

import com.ixdelin.mobile.module.common.ResIds;

/**
 * A plain waiting dialog.
 */
public class DialogUtils {
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(ResIds.layout.mcommon_dialog_progress_new);
        dialog.setCancelable(true);
        return dialog;
    }
}
