/*
 * Static debug logging under the fixed "MPlugins:" tag, written only while PluginManager reports
 * debug mode or the private showLog flag is set; a null message is logged as the text "null".
 */
package com.unity3d.ads.plugins.utils;

import android.util.Log;

import com.unity3d.ads.plugins.PluginManager;

public class L {
    private static boolean showLog = false;

    private L() {
    }

    public static void d(String message) {
        if (showLog()) {
            Log.d("MPlugins:", message == null ? "null" : message);
        }
    }

    public static void e(String message) {
        e(message, null);
    }

    public static void e(String message, Throwable t) {
        if (showLog()) {
            Log.e("MPlugins:", message == null ? "null" : message, t);
        }
    }

    public static void i(String message) {
        if (showLog()) {
            Log.i("MPlugins:", message == null ? "null" : message);
        }
    }

    /**
     * The private showLog field starts false and has no setter, so PluginManager.isDebugMode()
     * alone decides.
     */
    public static boolean showLog() {
        return PluginManager.isDebugMode() || showLog;
    }

}
