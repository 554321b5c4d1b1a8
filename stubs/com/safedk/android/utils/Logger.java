// Stand-in for SafeDK's runtime logger (com.safedk.android.utils.Logger), which SafeDK's build-time
// instrumentation brings and which is not served; it writes to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
