/*
 * Short toasts that silently skip a null context or empty text, plus debug logging under one tag.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixdelin.mobile.module.common.CommonLibApp;

/**
 * Toasts and debug logs.
 */
public class ToastUtils {
    private static final String TAG = "ixdelin";

    public static void show(String text) {
        // Uses the application context, so a toast can be shown without an Activity.
        show(CommonLibApp.getAppContext(), text);
    }

    public static void show(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void showError(Context context, Throwable throwable) {
        if (throwable != null) {
            // Uses toString() when the throwable has no message, so the user still sees its class
            // name.
            show(context, throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
        }
    }

    public static void log(String message) {
        // String.valueOf prints a null message as "null" instead of throwing.
        Log.d(TAG, String.valueOf(message));
    }
}
