/*
 * Rewarded ad base that fixes the format at 2, matching AdxBridge.transferFormat for MAX rewarded
 * ads. It forwards the reward callback to the attached listener when one is set.
 */
package com.unity3d.ads.plugins.max.adx;

import android.app.Activity;

import com.unity3d.ads.plugins.max.adx.callback.AdxRewardAdAdapterListener;

public abstract class AdxBaseReward extends AdxBaseFullScreenAd<AdxRewardAdAdapterListener> implements
    AdxRewardAdAdapterListener {

  public AdxBaseReward(Activity activity, String requestUnitId, AdxSource adxSource) {
    super(activity, requestUnitId, adxSource);
  }

  @Override
  public int getAdFormat() {
    return 2;
  }

  @Override
  public final void onAdxAdReward() {
    AdxUtils.log("onAdxAdReward, " + this);
    if (adapterListener != null) {
      adapterListener.onAdxAdReward();
    }
  }
}
