/*
 * Opens the account module's login screen through an implicit "ixdelin.action.goto" intent whose
 * URI is the app_id string plus "://module.account.login". It also chooses between that screen and
 * the one-tap AliAuthLogin flow. One-tap runs only when the ali_auth_login flag is on and a SIM is
 * present, and two entry points also require that the user needs login. If starting the activity
 * throws, a toast is shown instead.
 */
package com.ixdelin.mobile.module.common.helper;
import com.ixdelin.mobile.module.common.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;


public class LoginLauncher {
    public static void goToLoginPage(Context context) {
        try {
            Intent intent = new Intent();
            Uri uri = Uri.parse(context.getString(R.string.app_id).concat("://module.account.login"));
            intent.setData(uri);
            intent.setAction("ixdelin.action.goto");

            // A non-activity context has no task to join, and Android rejects startActivity from
            // one without NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            ToastUtils.show(context, R.string.login_toast_no_accout_module);
        }
    }

    public static void startLoginWithAction(Context context, int loginAction) {
        try {
            Intent intent = new Intent();
            Uri uri = Uri.parse(context.getString(R.string.app_id).concat("://module.account.login"));
            intent.setData(uri);
            intent.setAction("ixdelin.action.goto");
            intent.putExtra("intent_key_login_action", loginAction);
            // Unlike goToLoginPage, this always starts a new task, even from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(context.getResources().getBoolean(R.bool.visitor_login)&& AccountManager.getInstance().isVisitor(context)){
                intent.putExtra("INTENT_KEY_VISITOR_TAG",true);
            }
            context.startActivity(intent);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            ToastUtils.show(context, R.string.login_toast_no_accout_module);
        }
    }

    public static void loginWithAliAuth(Context context) {
        if (context.getResources().getBoolean(R.bool.ali_auth_login) && isSimReady(context)) {
            AliAuthLogin.getInstance(context).setLoginAction(10);
            // Flags (false, true): a one-tap failure opens the login page with action 10.
            AliAuthLogin.getInstance(context).startLogin(false, true);
        } else {
            startLoginWithAction(context, 10);
        }
    }

    public static void loginWithAliAuthIfReady(Context context) {
        if (AccountManager.getInstance().needsLogin(context) && context.getResources().getBoolean(R.bool.ali_auth_login) && isSimReady(context)) {
            AliAuthLogin.getInstance(context).setLoginAction(10);
            // Both flags are true, and gotoLoginOnError is checked first, so a one-tap failure
            // opens the plain login page.
            AliAuthLogin.getInstance(context).startLogin(true, true);
        } else {
            // This fallback also runs for users who do not need login.
            goToLoginPage(context);
        }
    }

    public static void loginWithAliAuthAlt(Context context) {
        if (AccountManager.getInstance().needsLogin(context) && context.getResources().getBoolean(R.bool.ali_auth_login) && isSimReady(context)) {
            AliAuthLogin.getInstance(context).setLoginAction(11);
            // Same as loginWithAliAuth but with action 11, and only when login is needed.
            AliAuthLogin.getInstance(context).startLogin(false, true);
        } else {
            startLoginWithAction(context, 11);
        }
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE );
        int simState = mTelephonyMgr.getSimState();
        boolean result = true;
        // Only ABSENT and UNKNOWN count as not ready; every other SIM state returns true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }
}
