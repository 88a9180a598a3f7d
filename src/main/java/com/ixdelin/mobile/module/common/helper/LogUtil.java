package com.ixdelin.mobile.module.common.helper;

/**
 * Debug log (same job as ToastUtils.log).
 */
public class LogUtil {
    public static void log(String message) {
        ToastUtils.log(message);
    }
}
