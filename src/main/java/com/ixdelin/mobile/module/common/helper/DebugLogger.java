/*
 * Writes debug messages under one tag: the caller's stack frame, a plain message, or a full stack
 * trace.
 */
package com.ixdelin.mobile.module.common.helper;

import android.util.Log;

/**
 * Debug logs.
 */
public class DebugLogger {
    private static final String TAG = "ixdelin";

    public static void log() {
        // Index 1 of a new Throwable's stack is the frame of the method that called log().
        Log.d(TAG, new Throwable().getStackTrace()[1].toString());
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void trace() {
        Log.d(TAG, "trace", new Throwable());
    }
}
