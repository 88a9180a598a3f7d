/*
 * Reads the distribution channel name from the app's manifest meta-data key ml_channel. It falls
 * back to "default" when the meta-data or key is missing or the package cannot be found.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest's meta-data "ml_channel".
 */
public class ChannelUtils {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a value that is not a string, such as a numeric
            // meta-data value, so such a channel also yields "default".
            if (info.metaData != null && info.metaData.getString("ml_channel") != null) {
                return info.metaData.getString("ml_channel");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "default";
    }
}
