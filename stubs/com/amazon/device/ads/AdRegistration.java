// Stand-in for Amazon Publisher Services (ad bidding, not served): only what this library calls.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration sInstance;
    private final String mAppKey;

    private AdRegistration(String appKey) {
        mAppKey = appKey;
    }

    /** Initialises APS with the app's key. */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (sInstance == null) {
            sInstance = new AdRegistration(appKey);
        }
        return sInstance;
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null && sInstance.mAppKey != null;
    }
}
