/*
 * Converts dp to pixels with the app's display density, adding 0.5 before the int cast; at density
 * 2.75, 10 dp gives 0.5 + 27.5 = 28 px.
 */
package com.ixdelin.mobile.module.common.helper;

import com.ixdelin.mobile.module.common.CommonLibApp;

/**
 * 屏幕相关的一些参数和计算转换
 */
public class DensityUtils {

    /**
     * dp转换成px
     *
     * @param dpValue dp
     * @return px
     */
    public static int dpToPx(int dpValue) {
        int px = (int) (0.5f + dpValue *
                CommonLibApp.getInstance().getApplicationContext().getResources().getDisplayMetrics().density);
        return px;
    }
}
