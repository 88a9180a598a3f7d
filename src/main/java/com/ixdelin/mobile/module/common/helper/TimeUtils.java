/*
 * Turns the gap between two millisecond timestamps into a localized relative phrase, or into a
 * date for anything a day old or more.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;

/**
 * Relative times: "just now", "n minutes ago", ...
 */
public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getTimeAgo(Context context, long now, long time) {
        // A time later than now gives a negative diff, which falls into "just now".
        long diff = now - time;
        if (diff < MINUTE) {
            return context.getString(R.string.mcommon_time_just_now);
        } else if (diff < HOUR) {
            // Integer division truncates: a gap of 150 s shows as 2 minutes, and 23 h 59 min shows
            // as 23 hours.
            return context.getString(R.string.mcommon_time_minutes_ago, (int) (diff / MINUTE));
        } else if (diff < DAY) {
            return context.getString(R.string.mcommon_time_hours_ago, (int) (diff / HOUR));
        }
        return context.getString(R.string.mcommon_time_days_ago, (int) (diff / DAY));
    }

    /** Within a day as getTimeAgo, older ones as a date. */
    public static String getTimeAgoOrDate(Context context, long now, long time) {
        // Gaps under 24 hours reuse getTimeAgo. Anything older shows the date of time itself.
        if (now - time < DAY) {
            return getTimeAgo(context, now, time);
        }
        return DateUtils.formatDate(time, "yyyy-MM-dd");
    }
}
