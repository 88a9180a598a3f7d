/*
 * Lets a tap through only if at least 500 ms have passed since the last accepted one. The
 * timestamp is static, so one window is shared by every caller in the process, and a refused tap
 * does not restart it.
 */
package com.ixdelin.mobile.module.common.helper;

/**
 * 防止重复点击
 */
public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
