/*
 * Returns the language code of the app's current resource configuration.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import java.util.Locale;

/**
 * The app's display language ("zh", "en", ...).
 */
public class LanguageUtil {
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Falls back to "zh" when there is no locale or its language code is empty.
        return locale != null && locale.getLanguage().length() > 0 ? locale.getLanguage() : "zh";
    }
}
