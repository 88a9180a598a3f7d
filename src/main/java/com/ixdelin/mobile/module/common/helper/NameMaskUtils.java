package com.ixdelin.mobile.module.common.helper;

import android.text.TextUtils;

/**
 * Masks a name shown for an anonymous review: first and last character kept ("张*丰", "张*").
 */
public class NameMaskUtils {

    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Names of one or two characters keep only the first one: "A" -> "A*".
        if (name.length() <= 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        // Each middle character becomes one star, so the length stays the same: "abcd" -> "a**d".
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }
}
