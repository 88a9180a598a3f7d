/*
 * Stores per-key message timestamps and three boolean flags in the single preferences file
 * "im_message_ts_file" through PrefsUtil.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

public class ImTimestampStore {

    public static void saveMessageTs(Context context, String key, long value) {
        PrefsUtil.putLong(context, "im_message_ts_file", key, value);
    }

    /**
     * A key never saved reads as 0 and is never reported newer, so saveMessageTs must run first.
     * For example, with 100 stored, 150 gives true and 100 gives false.
     */
    public static boolean isMessageNewer(Context context, String key, long value) {
        long ts = PrefsUtil.getLong(context, "im_message_ts_file", key, 0L);
        return ts != 0 && value > ts;
    }

    public static void setRecentTsEnabled(Context context, boolean value) {
        PrefsUtil.putBoolean(context, "im_message_ts_file", "im_recent_ts", value);
    }

    /**
     * Each flag reads false until it is set.
     */
    public static boolean isRecentTsEnabled(Context context) {
        return PrefsUtil.getBoolean(context, "im_message_ts_file", "im_recent_ts", false);
    }

    public static void setSupportRecentTs(Context context, boolean value) {
        PrefsUtil.putBoolean(context, "im_message_ts_file", "support_recent_ts", value);
    }

    public static boolean isSupportRecentTs(Context context) {
        return PrefsUtil.getBoolean(context, "im_message_ts_file", "support_recent_ts", false);
    }

    public static void setVoucherRecentTs(Context context, boolean value) {
        PrefsUtil.putBoolean(context, "im_message_ts_file", "voucher_recent_ts", value);
    }

    public static boolean isVoucherRecentTs(Context context) {
        return PrefsUtil.getBoolean(context, "im_message_ts_file", "voucher_recent_ts", false);
    }
}
