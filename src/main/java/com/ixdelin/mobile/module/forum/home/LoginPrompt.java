package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.forum.R;

public class LoginPrompt {

    public static void show2(final Context context) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .b(R.string.have_not_login)
                .b(R.string.activity_post_detail_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .a(R.string.goto_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginLauncher.loginWithAliAuth(context);
                    }
                })
                .b()
                .show();
    }
}
