package com.ixdelin.mobile.module.common.helper;
import com.ixdelin.mobile.module.common.R;

import android.content.Context;


/**
 * The app's web base URL (WebUrls.baseUrl for this app id).
 */
public class ServerConfig {
    public static String getBaseUrl(Context context) {
        // Fills the %s of WebUrls.baseUrl with the app id string.
        return String.format(WebUrls.baseUrl, context.getString(R.string.app_id));
    }
}
