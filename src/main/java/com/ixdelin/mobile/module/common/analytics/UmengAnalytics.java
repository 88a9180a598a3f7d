/*
 * Wraps Umeng analytics setup and session tracking behind a check that an app key is configured,
 * so an empty key resource skips every SDK call.
 */
package com.ixdelin.mobile.module.common.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.ChannelUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengAnalytics {

    private static String appKey;

    /**
     * The key is read from resources once and cached; an empty value is cached too and keeps
     * tracking off for the life of the process.
     */
    private static boolean hasAppKey(Context context) {
        if (appKey == null) {
            appKey = context.getString(R.string.umeng_android_app_key);
        }
        return !TextUtils.isEmpty(appKey);
    }

    public static void init(Context context) {
        if (hasAppKey(context)) {
            String channel = context.getString(R.string.umeng_android_app_channel);
            if (TextUtils.isEmpty(channel)) {
                // An empty channel resource falls back to the channel from ChannelUtils.
                channel = ChannelUtils.getChannel(context);
            }
            UMConfigure.init(context,
                    appKey,
                    channel,
                    UMConfigure.DEVICE_TYPE_PHONE, null);
            // Crash collection is off, a session continues if the app returns within 30000 ms, and
            // page views are reported manually rather than automatically.
            MobclickAgent.setCatchUncaughtExceptions(false);
            MobclickAgent.setSessionContinueMillis(30000);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        }
    }

    public static void trackResume(Context context) {
        if (hasAppKey(context)) {
            MobclickAgent.onResume(context);
        }
    }

    public static void trackPause(Context context) {
        if (hasAppKey(context)) {
            MobclickAgent.onPause(context);
        }
    }

}
