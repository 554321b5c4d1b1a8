// Stand-in for the Audience Network SDK (an ad service reached over the network): only what this library calls.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean sInitialized;

    public static void initialize(Context context) {
        sInitialized = context != null;
    }

    public static boolean isInitialized(Context context) {
        return sInitialized;
    }
}
