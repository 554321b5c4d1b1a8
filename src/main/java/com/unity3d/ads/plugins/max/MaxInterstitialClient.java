/*
 * Connects a MAX interstitial ad to the base interstitial client and reports load, impression,
 * click, close, failure and revenue events to mUnityHandler. loadImpl registers the unit in a
 * static LoadingManager that every instance of this class shares. It then reuses one lazily
 * created MaxInterstitialAd wired to mCallback, copies the unit's extra parameters onto it, and
 * either loads at once or first requests an Amazon bid and passes the outcome into the load. The
 * callback clears the record and forwards only the first load result. showImpl shows the ad with
 * the unit's show_scene and custom_data, and destroyInternalImpl releases the record and the ad.
 */
package com.unity3d.ads.plugins.max;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.unity3d.ads.plugins.base.AdValue;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.base.ISingleAdClient;
import com.unity3d.ads.plugins.interstitial.BaseInterstitialClient;
import com.unity3d.ads.plugins.max.adx.AdxBridge;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;
import com.unity3d.ads.plugins.utils.L;

import java.util.Arrays;

public class MaxInterstitialClient extends BaseInterstitialClient {
    /**
     * Computed once at construction. A subclass that implements ISingleAdClient lets every load
     * result through, not only the first of each load.
     */
    private final boolean isSingleAdClient = this instanceof ISingleAdClient;
    /**
     * Unit id of the latest loadImpl call; the load callbacks remove the loading record under this
     * id, not under the id the SDK reports.
     */
    private String mUnitId = "";
    // Set by the first result of the current load; each loadImpl clears it.
    private boolean hasLoadResultCallback = false;

    private MaxInterstitialAd interstitialAd;

    public MaxInterstitialClient(UnityInterstitialCallback2 callback) {
        super(ApplovinCfg.sPlatform, callback);
    }

    /**
     * Static, so a unit id that one client instance is loading blocks a load of the same id from
     * any other instance of this class.
     */
    private static final LoadingManager sLoadingManager = new LoadingManager();

    private final MaxInterstitialCallback mCallback = new MaxInterstitialCallback() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // After a load has produced a result, later load results are dropped unless this is a
            // single-ad client; the record is removed and the result forwarded only on the pass
            // that gets through.
            if (!isSingleAdClient && hasLoadResultCallback) return;
            hasLoadResultCallback = true;

            sLoadingManager.removeRecord(mUnitId, mCallback);

            AdxBridge.onMaxAdLoaded(ad);
            mUnityHandler.OnAdLoaded(ad.getAdUnitId(), new MaxRevenueAd(ad));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            mUnityHandler.OnAdImpression(ad.getAdUnitId(), ApplovinCfg.buildExtraParams(ad));
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            mUnityHandler.OnAdClosed(ad.getAdUnitId());
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            mUnityHandler.OnAdClicked(ad.getAdUnitId());
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (!isSingleAdClient && hasLoadResultCallback) return;
            hasLoadResultCallback = true;

            sLoadingManager.removeRecord(mUnitId, mCallback);

            mUnityHandler.OnAdFailedToLoad(adUnitId, ApplovinCfg.ToErrorClientForAdLoadFailed(error));
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            mUnityHandler.OnAdFailedToShow(ad.getAdUnitId(), ApplovinCfg.ToErrorClient(error));
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            long revenueInMicros = ApplovinCfg.getRevenueInMicros(ad);
            mUnityHandler.OnAdPaid(ad.getAdUnitId(), new AdValue(revenueInMicros), ApplovinCfg.buildExtraParams(ad));
        }
    };

    /**
     * Combines the ad listener and the revenue listener so one object can be given to both
     * setters.
     */
    private interface MaxInterstitialCallback extends MaxAdListener, MaxAdRevenueListener {
    }

    /**
     * Creates the ad only on the first call. Later calls return the same instance whatever unitId
     * and activity they pass, until destroyInternalImpl sets the field back to null.
     */
    private MaxInterstitialAd getMaxInterstitialAd(Activity activity, String unitId) {
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(unitId, activity);
            interstitialAd.setListener(mCallback);
            interstitialAd.setRevenueListener(mCallback);
        }
        return interstitialAd;
    }

    /**
     * Runs from the bid callback, which may arrive after the client was destroyed; it then reports
     * a load failure instead of loading. Otherwise the bid response or error is attached under the
     * given local key before loadAd.
     */
    private void loadMaxAd(MaxInterstitialAd ad, String unitId,  String type, Object value) {
        if (isDestroyed()) {
            mUnityHandler.OnAdFailedToLoad(unitId, ErrorClient.create(-1, "Max interstitial ad already destroyed when load"));
            return;
        }

        ad.setLocalExtraParameter(type, value);
        ad.loadAd();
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
        // Cleared after registration so that the next load callback counts as the first result of
        // this load.
        hasLoadResultCallback = false;

        final MaxInterstitialAd ad = getMaxInterstitialAd(activity, unitId);

        AdxBridge.onLoadMaxInterstitialAd(this, ad);

        String apsUnitId = null;
        Bundle bundle = mExtraParameters.get(unitId);
        if (bundle != null) {
            // aps_unit_id is kept for the bid, show_scene and custom_data are left for showImpl,
            // and every other key is forwarded as an extra parameter; Bundle.getString gives null
            // for a value that is not a string.
            for (String key : bundle.keySet()) {
                if ("aps_unit_id".equals(key)) {
                    apsUnitId = bundle.getString("aps_unit_id");
                } else if (!Arrays.asList("show_scene", "custom_data").contains(key)) {
                    ad.setExtraParameter(key, bundle.getString(key));
                }
            }
        }
        L.i("MAX->APS get aps unit id: " + apsUnitId);

        // The bid is requested only when an APS unit id is present and the Amazon SDK is
        // initialized. Both bid outcomes still lead to a MAX load, so a failed bid never blocks
        // loading.
        if (!TextUtils.isEmpty(apsUnitId) && AdRegistration.isInitialized()) {
            L.i("MAX->APS interstitial start load aps bid response");
            ApsHelper.loadApsBid(new DTBAdSize.DTBInterstitialAdSize(apsUnitId), new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    L.i("MAX->APS interstitial bid failed. " + adError.getCode() + " " + adError.getMessage());
                    loadMaxAd(ad, unitId, "amazon_ad_error", adError);
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    L.i("MAX->APS interstitial bid success.");
                    loadMaxAd(ad, unitId, "amazon_ad_response", dtbAdResponse);
                }
            });
        } else {
            ad.loadAd();
        }
    }

    @Override
    public boolean isReady(String unitId) {
        // unitId is not consulted; readiness is that of the single cached ad.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    protected void showImpl(Activity activity, String unitId) {
        if (interstitialAd == null) {
            mUnityHandler.OnAdFailedToShow(unitId, ErrorClient.create(-1, "max interstitial ad is null."));
            return;
        }

        if (!interstitialAd.isReady()) {
            mUnityHandler.OnAdFailedToShow(unitId, ErrorClient.create(-1, "max interstitial ad is not ready yet."));
            return;
        }

        // show_scene goes both into a local extra parameter and into the placement argument of
        // showAd.
        String showScene = findValueForKey(unitId, "show_scene");
        interstitialAd.setLocalExtraParameter("show_scene",showScene);
        interstitialAd.showAd(showScene, findValueForKey(unitId, "custom_data"));
    }

    @Override
    protected void destroyInternalImpl(String unitId) {
        // Removing the record lets a later load of this unit pass the LoadingManager check.
        sLoadingManager.removeRecord(unitId, mCallback);
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
