/*
 * Bridges one TradPlus ad's listener events to the ADX ad that owns it. Load and show failures
 * become an AdxError built from the SDK's code and message. Video, reward and close events cast
 * the ad to the full-screen or rewarded base, so each owner must be the type its SDK object's
 * events need. info is replaced on every successful load and never cleared, so after a failed
 * reload the getters still report the previous fill.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import com.tradplus.ads.open.TPAdError;
import com.tradplus.ads.open.TPAdInfo;
import com.tradplus.ads.open.TPAdListener;
import com.unity3d.ads.plugins.max.adx.AdxBaseAd;
import com.unity3d.ads.plugins.max.adx.AdxBaseBanner;
import com.unity3d.ads.plugins.max.adx.AdxBaseFullScreenAd;
import com.unity3d.ads.plugins.max.adx.AdxBaseReward;
import com.unity3d.ads.plugins.max.adx.AdxError;

/**
 * Hands the TradPlus SDK's events of one ad to that ADX ad, and keeps what its last load filled
 * (network, placement, eCPM), which the ad reports until then as null and 0.
 */
class TradPlusListener implements TPAdListener {

  private final AdxBaseAd<?> ad;
  /**
   * Only onAdLoaded writes this; the infos passed with impression, click and video events are
   * ignored.
   */
  private TPAdInfo info;

  TradPlusListener(AdxBaseAd<?> ad) {
    this.ad = ad;
  }

  String networkId() {
    return info == null ? null : info.adNetworkId;
  }

  String networkName() {
    return info == null ? null : info.adSourceName;
  }

  String placement() {
    return info == null ? null : info.adSourceId;
  }

  double ecpm() {
    return info == null ? 0 : info.ecpm;
  }

  @Override
  public void onAdLoaded(TPAdInfo info) {
    this.info = info;
    ad.onAdxAdLoaded();
  }

  @Override
  public void onAdFailed(TPAdError error) {
    ad.onAdxAdLoadFailed(new AdxError(error.getErrorCode(), error.getErrorMsg()));
  }

  @Override
  public void onAdImpression(TPAdInfo info) {
    ad.onAdxAdImpression();
  }

  @Override
  public void onAdShowFailed(TPAdError error) {
    ad.onAdxAdShowFailed(new AdxError(error.getErrorCode(), error.getErrorMsg()));
  }

  @Override
  public void onAdClicked(TPAdInfo info) {
    ad.onAdxAdClicked();
  }

  @Override
  public void onAdVideoStart(TPAdInfo info) {
    ((AdxBaseFullScreenAd<?>) ad).onAdxAdVideoStart();
  }

  @Override
  public void onAdReward(TPAdInfo info) {
    ((AdxBaseReward) ad).onAdxAdReward();
  }

  @Override
  public void onAdVideoEnd(TPAdInfo info) {
    ((AdxBaseFullScreenAd<?>) ad).onAdxAdVideoEnd();
  }

  @Override
  public void onAdClosed(TPAdInfo info) {
    // A banner reports its close as hidden; any other owner is cast to the full-screen base.
    if (ad instanceof AdxBaseBanner) {
      ((AdxBaseBanner) ad).onAdxBannerHidden();
    } else {
      ((AdxBaseFullScreenAd<?>) ad).onAdxAdClosed();
    }
  }
}
