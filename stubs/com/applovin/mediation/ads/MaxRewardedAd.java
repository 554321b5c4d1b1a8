// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd extends FullscreenAd {
    /** Private as in the SDK; callers reach it by reflection. */
    private MaxRewardedAd(String adUnitId, AppLovinSdk sdk, Context context) {
        super(adUnitId, MaxAdFormat.REWARDED, context);
    }
}
