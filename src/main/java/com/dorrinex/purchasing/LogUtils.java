package com.dorrinex.purchasing;

import android.util.Log;

/**
 * Logs through android.util.Log the messages whose priority is at least the level set
 * (Log.VERBOSE .. Log.ASSERT).
 */
public class LogUtils {
    private static final String TAG = "Purchasing";
    private static int sLogLevel = Log.DEBUG;

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public static void d(String msg) {
        if (sLogLevel <= Log.DEBUG) Log.d(TAG, msg);
    }

    public static void w(String msg) {
        if (sLogLevel <= Log.WARN) Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (sLogLevel <= Log.ERROR) Log.e(TAG, msg);
    }

    public static void wtf(String msg) {
        if (sLogLevel <= Log.ASSERT) Log.wtf(TAG, msg);
    }
}
