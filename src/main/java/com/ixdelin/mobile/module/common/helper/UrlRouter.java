package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;

/**
 * Opens a link: app deep links (<app_id>://module.x, or a "scheme" query parameter holding one) go to the
 * app's own screens, other links open in WebViewActivity.
 */
public class UrlRouter {

    public static void open(Context context, String url) {
        open(context, url, null);
    }

    public static void open(Context context, String url, String title) {
        // Empty urls do nothing. Links that route handles never open the web view.
        if (TextUtils.isEmpty(url) || route(context, url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("intent_key_url", url);
        intent.putExtra("intent_key_title", title);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts the app screen a deep link names; false when the url is no deep link. */
    public static boolean route(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = context.getString(R.string.app_id);
        // A web link may carry the deep link in its "scheme" query parameter. isHierarchical is
        // checked first because getQueryParameter throws on opaque Uris such as mailto:.
        if (!scheme.equals(uri.getScheme()) && uri.isHierarchical() && uri.getQueryParameter("scheme") != null) {
            uri = Uri.parse(uri.getQueryParameter("scheme"));
        }
        if (!scheme.equals(uri.getScheme())) {
            return false;
        }
        Intent intent = new Intent("ixdelin.action.goto", uri);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
