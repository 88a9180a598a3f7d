/*
 * Shows a login-required dialog. Its cancel button only dismisses the dialog, and its login button
 * starts LoginLauncher's login flow with the same context. The dialog is built and shown at once,
 * so the context must be able to host a dialog, such as an activity.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.forum.R;

public class LoginPrompt {

    public static void show(final Context context) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setMessage(R.string.have_not_login)
                .setNegativeButton(R.string.activity_post_detail_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.goto_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginLauncher.loginWithAliAuth(context);
                    }
                })
                .create()
                .show();
    }
}
