/*
 * Tints the window status bar, and an optional view drawn in its place, with one colour whose
 * alpha is given separately.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int alpha, int color, View fakeStatusBar) {
        // Window.setStatusBarColor exists only from Lollipop (API 21), so older devices and a null
        // activity are skipped.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The alpha of color is replaced rather than combined. For example, alpha 128 with
        // 0xFF336699 gives 0x80336699.
        int argb = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        activity.getWindow().setStatusBarColor(argb);
        if (fakeStatusBar != null) {
            fakeStatusBar.setBackgroundColor(argb);
        }
    }
}
