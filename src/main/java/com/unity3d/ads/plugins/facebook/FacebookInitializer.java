/*
 * Sets up the Facebook ad network for the plugin. initialize applies data-processing options from
 * the do-not-sell flag, configures FacebookCfg with the game id, reports success and then records
 * the SDK and plugin versions. createClientImpl maps an ad type code to a banner, interstitial or
 * reward client.
 */
package com.unity3d.ads.plugins.facebook;

import android.app.Activity;

import com.facebook.ads.AdSettings;
import com.unity3d.ads.plugins.InitializedCallback;
import com.unity3d.ads.plugins.Initializer;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.VersionsCollector;
import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.base.IUnityCallback;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;

class FacebookInitializer extends Initializer {

    @Override
    public Platform Platform() {
        return FacebookCfg.sPlatform;
    }

    /**
     * The callback must be the Unity callback type that matches adType, or the cast throws
     * ClassCastException; any code outside 0 to 2 yields null.
     */
    @Override
    protected IAdClient createClientImpl(int adType, IUnityCallback callback) {
        // 0 = banner, 1 = interstitial, 2 = reward
        switch (adType) {
            case 0:
                return new FacebookBannerClient((UnityBannerCallback2) callback);

            case 1:
                return new FacebookInterstitialClient((UnityInterstitialCallback2) callback);

            case 2:
                return new FacebookRewardClient((UnityRewardCallback2) callback);

            default:
                return null;
        }
    }

    @Override
    protected void initialize(Activity activity, String gameID, InitializedCallback callback) {
        // The options are set before config, and the empty array clears a limited-use option set
        // by an earlier call.
        if (PluginManager.isDoNotSell()) {
            String[] options = {"LDU"};
            AdSettings.setDataProcessingOptions(options, 0, 0);
        } else {
            AdSettings.setDataProcessingOptions(new String[]{});
        }

        FacebookCfg.getDefault().config(PluginManager.getAppContext(), gameID);
        // Success is reported as soon as config returns, without waiting on any SDK result, and
        // before the versions are saved.
        callback.OnInitialized(true);

        String facebookPluginVersion = VersionsCollector.getPluginModuleVersion(activity, "LIB_AD_FACEBOOK_VERSION");
        VersionsCollector.saveVersionFromSdk(Platform().platformName, "6.21.0", facebookPluginVersion);
    }
}
