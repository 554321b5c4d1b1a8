// Stand-in for Amazon Publisher Services (com.amazon.device.ads.*), an ad bidding SDK not served on
// Maven Central: only the members this library calls. Bids come from the "aps" prices (slot -> eCPM)
// in the waterfall data file stubs/max_waterfall.json.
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
