/*
 * Connects a MAX rewarded ad to the base reward client and forwards load, impression, reward,
 * click, close, failure and revenue events to mUnityHandler. loadImpl first registers the unit in
 * a static LoadingManager shared by all instances. Unlike the interstitial path, each loadImpl
 * then builds a fresh MaxRewardedAd through a reflectively obtained constructor, stores it in
 * rewardedAd and wires mCallback to it. Extra parameters and an optional Amazon video bid are
 * applied before loadAd, and the callback forwards only the first result of each load. showImpl
 * and destroyInternalImpl act on whichever ad the last successful creation stored.
 */
package com.unity3d.ads.plugins.max;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.unity3d.ads.plugins.base.AdValue;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.base.ISingleAdClient;
import com.unity3d.ads.plugins.base.Reward;
import com.unity3d.ads.plugins.max.adx.AdxBridge;
import com.unity3d.ads.plugins.reward.BaseRewardClient;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;
import com.unity3d.ads.plugins.utils.L;

import java.lang.reflect.Constructor;
import java.util.Arrays;

public class MaxRewardClient extends BaseRewardClient {
    /**
     * Computed once at construction. A subclass that implements ISingleAdClient lets every load
     * result through, not only the first of each load.
     */
    private final boolean isSingleAdClient = this instanceof ISingleAdClient;
    /**
     * Unit id of the latest loadImpl call; the load callbacks remove the loading record under this
     * id.
     */
    private String mUnitId = "";
    // Set by the first result of the current load; each loadImpl clears it.
    private boolean hasLoadResultCallback = false;

    private MaxRewardedAd rewardedAd;
    /**
     * Ad of the last reported impression; needInterceptImpression compares against it to drop a
     * repeated impression of the same ad.
     */
    private MaxAd mCurrentDisplayingAd;

    public MaxRewardClient(UnityRewardCallback2 callback) {
        super(ApplovinCfg.sPlatform, callback);
    }

    /**
     * Static, so a unit loading in one instance blocks loading the same unit id in any other
     * instance of this class.
     */
    private static final LoadingManager sLoadingManager = new LoadingManager();

    /**
     * Looked up once and then reused; the static synchronized factory guards this one-time
     * initialization.
     */
    private static Constructor<MaxRewardedAd> sMaxRewardedAdConstructor;

    /**
     * Finds the constructor taking a unit id, AppLovinSdk and Context, makes it accessible, and
     * invokes it with the activity's SDK instance. Any reflection error is thrown on to loadImpl,
     * which reports it as a load failure.
     */
    private static synchronized MaxRewardedAd CreateMaxRewardedAd(Activity activity, String unitId) throws Exception {
        if (sMaxRewardedAdConstructor == null) {
            sMaxRewardedAdConstructor = MaxRewardedAd.class.getDeclaredConstructor(String.class, AppLovinSdk.class, Context.class);
            sMaxRewardedAdConstructor.setAccessible(true);
        }

        return sMaxRewardedAdConstructor.newInstance(unitId, AppLovinSdk.getInstance(activity), activity);
    }

    private final MaxRewardCallback mCallback = new MaxRewardCallback() {
        public void onAdLoaded(MaxAd ad) {
            // Only the first result of a load gets past this check unless this is a single-ad
            // client; that pass removes the record and forwards the result.
            if (!isSingleAdClient && hasLoadResultCallback) return;
            hasLoadResultCallback = true;

            sLoadingManager.removeRecord(mUnitId, mCallback);

            AdxBridge.onMaxAdLoaded(ad);
            mUnityHandler.OnAdLoaded(ad.getAdUnitId(), new MaxRevenueAd(ad));
        }

        public void onAdDisplayed(MaxAd ad) {
            if (needInterceptImpression(ad)) { // fb 的同一个广告可能触发2次展示回调，这里只上报一次
                return;
            }
            mUnityHandler.OnAdImpression(ad.getAdUnitId(), ApplovinCfg.buildExtraParams(ad));
            // Stored after reporting, so only a later callback for this very ad object is
            // intercepted.
            mCurrentDisplayingAd = ad;
        }

        public void onAdHidden(MaxAd ad) {
            mUnityHandler.OnAdClosed(ad.getAdUnitId());
        }

        public void onAdClicked(MaxAd ad) {
            mUnityHandler.OnAdClicked(ad.getAdUnitId());
        }

        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (!isSingleAdClient && hasLoadResultCallback) return;
            hasLoadResultCallback = true;

            sLoadingManager.removeRecord(mUnitId, mCallback);

            mUnityHandler.OnAdFailedToLoad(adUnitId, ApplovinCfg.ToErrorClientForAdLoadFailed(error));
        }

        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            mUnityHandler.OnAdFailedToShow(ad.getAdUnitId(), ApplovinCfg.ToErrorClient(error));
        }

        // The reward's label and amount are copied into the plugin's Reward type.
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            mUnityHandler.OnUserEarnedReward(ad.getAdUnitId(), new Reward(reward.getLabel(), reward.getAmount()));
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            long revenueInMicros = ApplovinCfg.getRevenueInMicros(ad);
            mUnityHandler.OnAdPaid(ad.getAdUnitId(), new AdValue(revenueInMicros), ApplovinCfg.buildExtraParams(ad));
        }
    };

    private interface MaxRewardCallback extends MaxRewardedAdListener, MaxAdRevenueListener {
    }

    /**
     * Called from the bid callback, which may arrive after destruction; in that case it reports a
     * load failure. Otherwise it attaches the bid response or error under the given local key and
     * loads.
     */
    private void loadMaxAd(MaxRewardedAd ad, String unitId,  String type, Object value) {
        if (isDestroyed()) {
            mUnityHandler.OnAdFailedToLoad(unitId, ErrorClient.create(-1, "Max reward ad already destroyed when load"));
            return;
        }

        ad.setLocalExtraParameter(type, value);
        ad.loadAd();
    }

    /**
     * True only when the network check in ApplovinCfg matches and this same ad object, compared by
     * reference, has already been reported as displayed.
     */
    private boolean needInterceptImpression(MaxAd ad) {
        return ApplovinCfg.isFacebookNetwork(ad.getNetworkName()) && mCurrentDisplayingAd == ad;
    }

    @Override
    protected void loadImpl(final Activity activity, final String unitId) {
        mUnitId = unitId;
        // Rejects a load of a unit that still has a record, for example while its bid or MAX load
        // is pending.
        if (sLoadingManager.inLoading(unitId)) {
            mUnityHandler.OnAdFailedToLoad(unitId, ErrorClient.create(-1, "Loading multiple ads at the same time is not supported"));
            return;
        }
        sLoadingManager.addRecord(unitId, mCallback);
        // Cleared after registration so that the next load callback is treated as this load's
        // first result.
        hasLoadResultCallback = false;

        final MaxRewardedAd ad;
        try {
            // A new ad is created for every load; a reflection failure becomes a load failure
            // below.
            ad = CreateMaxRewardedAd(activity, unitId);
        } catch (Exception e) {
            // Each early exit after addRecord removes the record again; otherwise the unit could
            // stay registered and later loads of it would be rejected.
            sLoadingManager.removeRecord(unitId, mCallback);
            mUnityHandler.OnAdFailedToLoad(unitId, ErrorClient.create(-1, "CreateMaxRewardedAd," + e.getMessage()));
            return;
        }

        if (ad == null) {
            sLoadingManager.removeRecord(unitId, mCallback);
            mUnityHandler.OnAdFailedToLoad(unitId, ErrorClient.create(-1, "MaxRewardedAd is null."));
            return;
        }

        // The stored ad is replaced only after creation succeeded, so isReady and showImpl then
        // refer to the new ad.
        rewardedAd = ad;

        ad.setListener(mCallback);
        ad.setRevenueListener(mCallback);

        String apsUnitId = null;
        Bundle bundle = mExtraParameters.get(unitId);
        if (bundle != null) {
            // aps_unit_id is kept for the bid, show_scene and custom_data are left for showImpl,
            // and other keys become extra parameters; non-string values arrive as null.
            for (String key : bundle.keySet()) {
                if ("aps_unit_id".equals(key)) {
                    apsUnitId = bundle.getString("aps_unit_id");
                } else if (!Arrays.asList("show_scene", "custom_data").contains(key)) {
                    ad.setExtraParameter(key, bundle.getString(key));
                }
            }
        }

        AdxBridge.onLoadMaxRewardAd(this, ad);
        L.i("MAX->APS get aps unit id: " + apsUnitId);
        // The bid runs only with a non-empty APS unit id and an initialized Amazon SDK. Success
        // and failure both continue to the MAX load.
        if (!TextUtils.isEmpty(apsUnitId) && AdRegistration.isInitialized()) {
            L.i("MAX->APS reward start load aps bid response");
            DTBAdSize.DTBVideo videoSize;
            // Portrait asks for a 320x480 video slot; landscape and any other orientation value
            // get 480x320.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                videoSize = new DTBAdSize.DTBVideo(320, 480, apsUnitId);
            } else {
                videoSize = new DTBAdSize.DTBVideo(480, 320, apsUnitId);
            }

            ApsHelper.loadApsBid(videoSize, new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    L.i("MAX->APS reward bid failed. " + adError.getCode() + " " + adError.getMessage());
                    loadMaxAd(ad, unitId, "amazon_ad_error", adError);
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    L.i("MAX->APS reward bid success.");
                    loadMaxAd(ad, unitId, "amazon_ad_response", dtbAdResponse);
                }
            });
        } else {
            ad.loadAd();
        }
    }

    @Override
    public boolean isReady(String unitId) {
        // unitId is ignored; readiness is that of the most recently created ad.
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    protected void showImpl(Activity activity, String unitId) {
        // Reads the field once so the checks and the show act on the same ad.
        MaxRewardedAd ad = rewardedAd;
        if (ad == null) {
            mUnityHandler.OnAdFailedToShow(unitId, ErrorClient.create(-1, "max reward ad is null."));
            return;
        }

        if (!ad.isReady()) {
            mUnityHandler.OnAdFailedToShow(unitId, ErrorClient.create(-1, "max reward ad is not ready."));
            return;
        }

        // show_scene goes both into a local extra parameter and into the placement argument of
        // showAd.
        String showScene = findValueForKey(unitId, "show_scene");
        ad.setLocalExtraParameter("show_scene", showScene);
        ad.showAd(showScene, findValueForKey(unitId, "custom_data"));
    }

    @Override
    protected void destroyInternalImpl(String unitId) {
        // Removing the record lets a later load of this unit pass the LoadingManager check.
        sLoadingManager.removeRecord(unitId, mCallback);
        MaxRewardedAd ad = rewardedAd;
        if (ad != null) {
            ad.destroy();
            rewardedAd = null;
        }
    }
}
