/*
 * Interstitial ad base that fixes the format at 1, the value AdxBridge.transferFormat gives MAX
 * interstitials.
 */
package com.unity3d.ads.plugins.max.adx;

import android.app.Activity;

import com.unity3d.ads.plugins.max.adx.callback.AdxInterstitialAdAdapterListener;

public abstract class AdxBaseInterstitial extends
    AdxBaseFullScreenAd<AdxInterstitialAdAdapterListener> {

  public AdxBaseInterstitial(Activity activity, String requestUnitId, AdxSource adxSource) {
    super(activity, requestUnitId, adxSource);
  }

  @Override
  public int getAdFormat() {
    return 1;
  }
}
