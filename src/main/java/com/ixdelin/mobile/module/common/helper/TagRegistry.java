/*
 * Keeps process-wide static sets of tag keys so callers can act only once per key: an add returns
 * true the first time a key is seen and false after that.
 */
package com.ixdelin.mobile.module.common.helper;

import java.util.HashSet;

public class TagRegistry {

    private static HashSet<String> firstSeenKeys = new HashSet<String>();

    private static HashSet<String> uniqueKeys = new HashSet<String>();
    private static HashSet<String> cachedKeys = new HashSet<String>();
    private static HashSet<String> pendingKeys = new HashSet<String>();

    /**
     * Add tag key in first seen set.
     *
     * @param tagKey tag key
     */
    public static boolean addFirstSeen(String tagKey) {
        return firstSeenKeys.add(tagKey);
    }

    public static boolean addUnique(String tagKey) {
        return uniqueKeys.add(tagKey);
    }

    /**
     * Checks membership without adding, unlike addUnique.
     */
    public static boolean containsUnique(String tagKey) {
        return uniqueKeys.contains(tagKey);
    }
}
