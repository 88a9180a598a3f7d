/*
 * Builds, without showing, a cancelable dialog with the common progress layout; the caller shows
 * and dismisses it.
 */
package com.ixdelin.mobile.module.common.helper;
import com.ixdelin.mobile.module.common.R;

import android.app.Activity;
import android.app.Dialog;


/**
 * A plain waiting dialog.
 */
public class DialogUtils {
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.mcommon_dialog_progress_new);
        dialog.setCancelable(true);
        return dialog;
    }
}
