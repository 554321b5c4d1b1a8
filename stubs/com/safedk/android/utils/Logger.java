// Stand-in for SafeDK's runtime logger (com.safedk.android.utils.Logger), which SafeDK's build-time
// instrumentation adds to an app; it is not served. Writes to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
