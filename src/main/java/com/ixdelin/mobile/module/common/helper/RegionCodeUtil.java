/*
 * Static helpers that reshape underscore-separated region codes: dropping "0" parts, joining the
 * first three parts, or taking what follows them.
 */
package com.ixdelin.mobile.module.common.helper;

import android.text.TextUtils;

public class RegionCodeUtil {
    /**
     * Removes each "_0_" along with its underscores, then any other underscore, e.g. "44_0_4403"
     * gives "444403"; null or empty gives "".
     */
    public static String removeZeroSegments(String regionCode) {
        if (!TextUtils.isEmpty(regionCode)) {
            if (regionCode.contains("_0_")) {
                regionCode = regionCode.replaceAll("_0_", "");
            }
            if (regionCode.contains("_")) {
                regionCode = regionCode.replaceAll("_", "");
            }
        } else {
            regionCode = "";
        }
        return regionCode;
    }

    /**
     * Joins the first three parts, skipping any equal to "0", so "11_0_1101_x" gives "111101"; a
     * code with no underscore or fewer than three parts comes back unchanged, and null or empty
     * gives "".
     */
    public static String joinNonZeroParts(String regionCode) {
        String format = "";
        if (!TextUtils.isEmpty(regionCode)) {
            if (!regionCode.contains("_")) return regionCode;
            String[] splits = regionCode.split("_");
            if (splits.length < 3) return regionCode;
            for (int i = 0; i < 3; i++) {
                String region = splits[i];
                if (!"0".equals(region)) {
                    format += region;
                }
            }
        }
        return format;
    }

    /**
     * Removes every occurrence of the first three parts plus a trailing underscore, so
     * "11_1101_110101_abc" gives "abc"; with fewer than three parts, or exactly three, the code
     * comes back unchanged, and null or empty gives "".
     */
    public static String suffixAfterPrefix(String regionCode) {
        String format = "";
        String pre = "";
        if (!TextUtils.isEmpty(regionCode)) {
            String[] splits = regionCode.split("_");
            if (splits.length >= 3) {
                for (int i = 0; i < 3; i++) {
                    String region = splits[i];
                    pre += region + "_";
                }
            }
            format = regionCode.replace(pre, "");
        }
        return format;
    }
}
