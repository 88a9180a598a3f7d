/*
 * Formats a millisecond duration as zero-padded hours, minutes and seconds.
 */
package com.ixdelin.mobile.module.common.multi_image_selector.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * 毫秒 -> HH:mm:ss
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Example: 3725000 ms gives 3725 s, so 1 h, 62 % 60 = 2 min and 5 s, printed as 01:02:05.
        // Hours above 99 print with more digits.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
