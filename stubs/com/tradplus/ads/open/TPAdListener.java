// Stand-in for the TradPlus SDK (ad service, not served on Maven Central): only what we call.
package com.tradplus.ads.open;

/** Events of one ad, for every format (a banner reports no video or reward events). */
public interface TPAdListener {
    void onAdLoaded(TPAdInfo info);

    void onAdFailed(TPAdError error);

    void onAdImpression(TPAdInfo info);

    void onAdShowFailed(TPAdError error);

    void onAdClicked(TPAdInfo info);

    void onAdVideoStart(TPAdInfo info);

    void onAdReward(TPAdInfo info);

    void onAdVideoEnd(TPAdInfo info);

    void onAdClosed(TPAdInfo info);
}
