/*
 * Callbacks an ad adapter raises when an ad loads, fails to load or show, is seen or clicked;
 * failures carry an AdxError.
 */
package com.unity3d.ads.plugins.max.adx.callback;

import com.unity3d.ads.plugins.max.adx.AdxError;

public interface AdxAdAdapterListener {

  void onAdxAdClicked();

  void onAdxAdImpression();

  void onAdxAdLoadFailed(AdxError error);

  void onAdxAdLoaded();

  void onAdxAdShowFailed(AdxError error);
}
