// Stand-in for exomedia 4.x com.devbrackets.android.exomedia.util.TimeFormatUtil (4.x is not served; 5.0.0 needs
// androidx.media3, which Maven Central does not serve): formatMs only.
package com.devbrackets.android.exomedia.util;

import java.util.Locale;

public class TimeFormatUtil {

    public static String formatMs(long milliseconds) {
        if (milliseconds < 0) {
            return "--:--";
        }
        long seconds = (milliseconds % 60000) / 1000;
        long minutes = (milliseconds % 3600000) / 60000;
        long hours = (milliseconds % 86400000) / 3600000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
