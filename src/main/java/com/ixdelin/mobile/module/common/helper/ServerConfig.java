package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.ixdelin.mobile.module.common.ResIds;

/**
 * The app's web base URL (WebUrls.baseUrl for this app id).
 */
public class ServerConfig {
    public static String getBaseUrl(Context context) {
        return String.format(WebUrls.baseUrl, context.getString(ResIds.string.app_id));
    }
}
