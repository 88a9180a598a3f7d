/*
 * Chooses a title for a Toolbar or TextView by one precedence. A non-empty "title" intent extra
 * wins; otherwise the title is empty when the hideFlag boolean resource is true; otherwise
 * customTitle is used if its string is non-empty, else defTitle. hideFlag, defTitle and
 * customTitle are resource IDs.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class TitleBinder {

    public static void setToolbarTitle(Activity activity, Toolbar toolbar, int hideFlag, int defTitle, int customTitle) {
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("title"))) {
            toolbar.setTitle(activity.getIntent().getStringExtra("title"));
        } else if (activity.getResources().getBoolean(hideFlag)) {
            toolbar.setTitle("");
        } else if (TextUtils.isEmpty(activity.getString(customTitle))) {
            // customTitle's string is looked up only to test whether it is empty; the toolbar
            // receives the resource ID itself.
            toolbar.setTitle(defTitle);
        } else {
            toolbar.setTitle(customTitle);
        }
    }

    public static void setTitleView(Context context, TextView toolbar, int hideFlag, int defTitle, int customTitle) {
        // Only an Activity has an intent, so other contexts skip the extra and start at the
        // hideFlag check.
        if (context instanceof Activity) {
            setActivityTitleView((Activity) context, toolbar, hideFlag, defTitle, customTitle);
        } else if (context.getResources().getBoolean(hideFlag)) {
            toolbar.setText("");
        } else if (TextUtils.isEmpty(context.getString(customTitle))) {
            toolbar.setText(defTitle);
        } else {
            toolbar.setText(customTitle);
        }
    }

    public static void setActivityTitleView(Activity activity, TextView toolbar, int hideFlag, int defTitle, int customTitle) {
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("title"))) {
            toolbar.setText(activity.getIntent().getStringExtra("title"));
        } else if (activity.getResources().getBoolean(hideFlag)) {
            toolbar.setText("");
        } else if (TextUtils.isEmpty(activity.getString(customTitle))) {
            toolbar.setText(defTitle);
        } else {
            toolbar.setText(customTitle);
        }
    }
}
