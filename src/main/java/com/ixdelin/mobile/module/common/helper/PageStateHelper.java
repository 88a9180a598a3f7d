/*
 * Keeps one process-wide static map for state passed between pages; reset() removes every entry.
 */
package com.ixdelin.mobile.module.common.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间共享的临时状态，切换店铺时清空
 */
public class PageStateHelper {
    private static final Map<String, Object> states = new HashMap<>();

    public static void reset() {
        states.clear();
    }
}
