package com.unity3d.ads.plugins.transform;

import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.base.IUnityCallback;
import com.unity3d.ads.plugins.base.Reward;

/**
 * Unity implements it: rewarded ad events.
 */
public interface UnityRewardCallback2 extends IUnityCallback {
    void OnAdFailedToShow(String unitId, String requestId, IErrorClient error);

    void OnAdClosed(String unitId, String requestId);

    void OnUserEarnedReward(String unitId, String requestId, Reward reward);
}
