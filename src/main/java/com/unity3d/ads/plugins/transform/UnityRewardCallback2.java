package com.unity3d.ads.plugins.transform;

import com.unity3d.ads.plugins.base.Reward;

/**
 * Unity implements it: rewarded ad events, the interstitial's plus the reward.
 */
public interface UnityRewardCallback2 extends UnityInterstitialCallback2 {
    void OnUserEarnedReward(String unitId, String requestId, Reward reward);
}
