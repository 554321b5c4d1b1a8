// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
