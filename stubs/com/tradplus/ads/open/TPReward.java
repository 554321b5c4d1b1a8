// Stand-in for the TradPlus SDK (ad service, not served on Maven Central): only what we call.
package com.tradplus.ads.open;

import android.content.Context;

/** A rewarded ad: as an interstitial, and it rewards the user before the video ends. */
public class TPReward extends TPInterstitial {
    public TPReward(Context context, String unitId) {
        super(unitId, true);
    }
}
