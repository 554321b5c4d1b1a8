/*
 * AppLovin MAX initializer that maps the plugin's ad types to MAX clients and starts the AppLovin
 * SDK with the game id. When the SDK signals completion, it starts the ADX manager with the
 * application, reports success through the initialized callback, and records the AppLovin SDK
 * version together with the MAX plugin module version for this platform.
 */
package com.unity3d.ads.plugins.max;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.unity3d.ads.plugins.InitializedCallback;
import com.unity3d.ads.plugins.Initializer;
import com.unity3d.ads.plugins.VersionsCollector;
import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.base.IUnityCallback;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.max.adx.AdxManager;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;

/**
 * MAX platform initializer: starts the AppLovin SDK with the game's SDK key, then ADX.
 */
class MaxInitializer extends Initializer {

    @Override
    public Platform Platform() {
        return ApplovinCfg.sPlatform;
    }

    @Override
    protected IAdClient createClientImpl(int adType, IUnityCallback callback) {
        // 0 = banner, 1 = interstitial, 2 = reward
        switch (adType) {
            case 0:
                return new MaxBannerClient((UnityBannerCallback2) callback);

            case 1:
                return new MaxInterstitialClient((UnityInterstitialCallback2) callback);

            case 2:
                return new MaxRewardClient((UnityRewardCallback2) callback);

            default:
                // Any other ad type yields null, so no client is created for it.
                return null;
        }
    }

    @Override
    protected void initialize(final Activity activity, String gameID, final InitializedCallback callback) {
        // Everything below runs inside the SDK's completion callback, so ADX init and the success
        // report wait for MAX; OnInitialized is always passed true here.
        AppLovinSdk.getInstance(activity).initializeSdk(gameID, () -> {
            // ADX fills the MAX waterfall's custom entry, so it starts once MAX is ready.
            AdxManager.instance().init(activity.getApplication());
            callback.OnInitialized(true);

            String maxPluginVersion = VersionsCollector.getPluginModuleVersion(activity, "LIB_AD_MAX_VERSION");
            VersionsCollector.saveVersionFromSdk(Platform().platformName, AppLovinSdk.VERSION, maxPluginVersion);
        });
    }
}
