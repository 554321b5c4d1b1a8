/*
 * The full-screen callbacks plus one for the earned reward.
 */
package com.unity3d.ads.plugins.max.adx.callback;

public interface AdxRewardAdAdapterListener extends AdxFullscreenAdAdapterListener {

  void onAdxAdReward();
}
