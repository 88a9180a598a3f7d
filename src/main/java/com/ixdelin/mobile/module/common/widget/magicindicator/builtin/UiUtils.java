/*
 * Converts dip to whole pixels, rounding to nearest: 3 dip at density 1.5 gives (int) (4.5 + 0.5)
 * = 5.
 */
package com.ixdelin.mobile.module.common.widget.magicindicator.builtin;

import android.content.Context;

public class UiUtils {

    public static int dipToPx(Context context, double dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
