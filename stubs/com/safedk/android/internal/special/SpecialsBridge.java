// Stand-in for SafeDK (com.safedk.*), an SDK-monitoring tool not served on Maven Central, that
// wraps ad calls: only the members this library calls, each making the wrapped call.
package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

public final class SpecialsBridge {
    private SpecialsBridge() {
    }

    public static void maxAdViewDestroy(MaxAdView adView) {
        adView.destroy();
    }
}
