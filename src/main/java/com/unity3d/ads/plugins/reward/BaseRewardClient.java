package com.unity3d.ads.plugins.reward;

import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.interstitial.BaseInterstitialClient;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;

/**
 * Rewarded client: loads and shows as the interstitial one, with ad format 2.
 */
public abstract class BaseRewardClient extends BaseInterstitialClient {

    public BaseRewardClient(Platform platform, UnityRewardCallback2 callback) {
        super(2, platform, callback);
    }
}
