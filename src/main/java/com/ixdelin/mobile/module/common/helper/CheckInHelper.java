/*
 * Signs the logged-in user in automatically when resource flags allow it. If the server's "result"
 * is false, it asks for the sign status and shows a toast with the consecutive-day count when the
 * user is signed. The static checkingIn flag blocks overlapping requests; every ending path of
 * both callbacks clears it again.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 签到工具类
 */
public class CheckInHelper {

    /**
     * 签到请求进行中
     */
    private static boolean checkingIn;

    /**
     * 签到
     *
     * @param context
     */
    public static void checkIn(Context context) {
        String userId = AccountManager.getInstance().getUserId(context);
        final int isAutoSign = context.getResources().getInteger(R.integer.auto_check_in);
        // Does nothing when hide_check_in is non-zero, no user id is stored, or auto_check_in is
        // anything but 1.
        if (context.getResources().getInteger(R.integer.hide_check_in) != 0 || TextUtils.isEmpty(userId) || isAutoSign != 1) {
            return;
        }
        // Further calls return here until a callback clears the flag.
        if (checkingIn) return;
        checkingIn = true;
        CommonApiManager.getInstance().checkIn(userId, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                final ResponseBody responseBody = (ResponseBody) o;
                handleCheckInResult(responseBody);
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.log("checkSign fail");
                checkingIn = false;
            }

            public void handleCheckInResult(ResponseBody responseBody){
                ToastUtils.log("checkSign success");
                try {
                    // Reads the whole body as text; invalid JSON or a missing "result" key throws,
                    // ends in the catch and clears the flag.
                    JSONObject jsonObject = new JSONObject(new String(responseBody.bytes()));
                    ToastUtils.log(jsonObject.toString());
                    // A true result ends the flow. On false the flag stays set, and
                    // querySignStatus becomes responsible for clearing it.
                    if (jsonObject.getBoolean("result")) {
                        checkingIn = false;
                        return;
                    }
                    querySignStatus(context);
                } catch (Exception e) {
                    ToastUtils.log("checkSign exception");
                    checkingIn = false;
                }
            }
        });
    }

    /**
     * 是否已经签到
     *
     * @param context
     */
    private static void querySignStatus(final Context context) {
        String userId = AccountManager.getInstance().getUserId(context);
        CommonApiManager.getInstance().querySignStatus(userId, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                final ResponseBody responseBody = (ResponseBody) o;
                handleSignStatus(responseBody);
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.log(throwable.getMessage());
                checkingIn = false;
            }

            public void handleSignStatus(ResponseBody responseBody){
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody.bytes()));
                    // optBoolean treats a missing "isSign" as false, so no toast appears; a
                    // missing "currentNum" throws, and the exception is swallowed.
                    if (jsonObject.optBoolean("isSign")) {
                        int days = jsonObject.getInt("currentNum");
                        ToastUtils.show(context, String.format(context.getResources().getString(R.string.app_sign_day), days));
                    }
                } catch (Exception e) {
                }
                // Placed after the try so the flag is cleared whether or not parsing succeeded.
                checkingIn = false;
            }

        });
    }

}
