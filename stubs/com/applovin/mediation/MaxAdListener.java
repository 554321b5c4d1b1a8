// Stand-in for the AppLovin MAX SDK (com.applovin.*), an ad service not served on Maven Central:
// only the members this library calls. Loads fill from the waterfall data file stubs/max_waterfall.json.
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
