/*
 * Shows AppLovin MAX banners through the plugin's single-banner base class. One MaxAdView per unit
 * id is kept in a static map that every client instance shares. Loading creates or reuses that
 * view, points its events at this client's listener, hands the view to the caller, and then loads
 * it, optionally after fetching an APS bid. The listener forwards load, impression, click, expand,
 * collapse and revenue events to the Unity handler. Showing and hiding toggle auto-refresh, and
 * destroy removes and destroys the view.
 */
package com.unity3d.ads.plugins.max;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.safedk.android.internal.special.SpecialsBridge;
import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.QueryCallback;
import com.unity3d.ads.plugins.banner.AdSize;
import com.unity3d.ads.plugins.banner.BaseSingleBannerClient;
import com.unity3d.ads.plugins.base.AdValue;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.max.adx.AdxBridge;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;
import com.unity3d.ads.plugins.utils.L;
import com.unity3d.ads.plugins.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MaxBannerClient extends BaseSingleBannerClient {

    /**
     * This map is static and shared by all client instances, so another client can reuse a view
     * for the same unit id; entries stay until destroyInternalImpl removes them.
     */
    private static final Map<String/* adUnitId */, MaxAdView> sAdViews = new HashMap<>();

    /**
     * One object serves as both the view listener and the revenue listener through
     * MaxBannerCallback.
     */
    private final MaxBannerCallback mListener = new MaxBannerCallback() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // AdxBridge sees the loaded ad before the Unity handler is told.
            AdxBridge.onMaxAdLoaded(ad);

            MaxRevenueAd revenueAd = new MaxRevenueAd(ad);
            mUnityHandler.OnAdLoaded(ad.getAdUnitId(), revenueAd);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            IErrorClient errorClient = ApplovinCfg.ToErrorClientForAdLoadFailed(error);
            mUnityHandler.OnAdFailedToLoad(adUnitId, errorClient);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            mUnityHandler.OnAdImpression(ad.getAdUnitId(), ApplovinCfg.buildExtraParams(ad));
        }

        // Display failures are not forwarded to Unity.
        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            mUnityHandler.OnAdClicked(ad.getAdUnitId());
        }

        // Hidden events are not forwarded either.
        @Override
        public void onAdHidden(MaxAd ad) {
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            mUnityHandler.OnBannerDetailOpened(ad.getAdUnitId());
        }

        @Override
        public void onAdCollapsed(final MaxAd ad) {
            mUnityHandler.OnBannerDetailClosed(ad.getAdUnitId());
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // Revenue goes through getRevenueInMicros, so an ad revenue of 0.002 is reported as
            // 2000.
            long revenueInMicros = ApplovinCfg.getRevenueInMicros(ad);
            mUnityHandler.OnAdPaid(ad.getAdUnitId(), new AdValue(revenueInMicros), ApplovinCfg.buildExtraParams(ad));
        }
    };

    public MaxBannerClient(UnityBannerCallback2 handler) {
        super(ApplovinCfg.sPlatform, handler);
    }

    /**
     * Returns null when no view exists for the unit, including after destroy.
     */
    public static MaxAdView getBannerView(String adUnitId) {
        return sAdViews.get(adUnitId);
    }

    @Override
    protected void loadBannerImpl(Activity activity, final String unitId, int width, int height, int gravity, QueryCallback<View> callback) {
        final MaxAdFormat adFormat = ApplovinCfg.getBannerFormat(width, height);

        MaxAdView adView = sAdViews.get(unitId);
        if (adView != null) {
            // A unit id is tied to the format of its first view: loading 320x50 and then 300x250
            // with the same id throws, because BANNER differs from MREC.
            if (adView.getAdFormat() != adFormat) {
                throw new IllegalArgumentException("This unitId(" + unitId + ") already used by another format banner");
            }
        } else {
            adView = new MaxAdView(unitId, adFormat, activity);
            // 不显示时，不需要自动刷新
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            // Refresh stays off until onBannerShown starts it.
            adView.stopAutoRefresh();

            //启动自适应尺寸
            if (PluginManager.adaptiveBanner()) {
                adView.setExtraParameter("adaptive_banner", "true");
                AdSize adaptiveAdSize = Utils.getAdaptiveAdSize(activity.getApplicationContext());
                // The adaptive width is set only when a size could be computed.
                if (adaptiveAdSize != null) {
                    adView.setLocalExtraParameter("adaptive_banner_width", adaptiveAdSize.getWidth());
                }
            }
            sAdViews.put(unitId, adView);

            // This runs only when the view is created, not on reloads of a cached view.
            AdxBridge.onLoadMaxBannerAdAtFirstTime(adView);
        }

        // The view's events go to the client that loads it last, also when another client made it.
        adView.setListener(mListener);
        adView.setRevenueListener(mListener);

        // The view is handed over before any load starts, so the caller gets it even if the load
        // later fails.
        callback.onResult(adView);

        Bundle extras = mExtraParameters.get(unitId);
        String apsUnitId = null;
        if (extras != null) {
            // aps_unit_id is kept for the bid request and not passed to MAX; every other key
            // becomes a MAX extra parameter, read as a string.
            for (String key : extras.keySet()) {
                if ("aps_unit_id".equals(key)) {
                    apsUnitId = extras.getString("aps_unit_id");
                } else {
                    adView.setExtraParameter(key, extras.getString(key));
                }
            }
        }


        L.i("MAX->APS get aps unit id: " + apsUnitId);
        AppLovinSdkUtils.Size size = adFormat.getSize();
        // The APS bid is fetched only when there is a non-empty APS unit id, the APS SDK is
        // initialized and the format size equals one of the three AdSize constants; otherwise the
        // ad loads at once.
        if (!TextUtils.isEmpty(apsUnitId) && AdRegistration.isInitialized() && (isSizeEqual(size, AdSize.BANNER) || isSizeEqual(size, AdSize.LEADERBOARD) || isSizeEqual(size, AdSize.MEDIUM_RECTANGLE))) {
            L.i("MAX->APS banner start load aps bid response");
            final MaxAdView finalAdView = adView;
            DTBAdSize dtbSize = new DTBAdSize(size.getWidth(), size.getHeight(), apsUnitId);
            // Both outcomes load the MAX ad, with either the bid response or the APS error
            // attached under its own local key.
            ApsHelper.loadApsBid(dtbSize, new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    L.i("MAX->APS banner bid failed." + adError.getCode() + " " + adError.getMessage());

                    loadMaxAd(finalAdView, unitId, "amazon_ad_error", adError);
                }

                @Override
                public void onSuccess(DTBAdResponse apsAdResponse) {
                    L.i("MAX->APS banner bid success.");
                    loadMaxAd(finalAdView, unitId, "amazon_ad_response", apsAdResponse);
                }
            });
        } else {
            adView.loadAd();
        }
    }

    private boolean isSizeEqual(AppLovinSdkUtils.Size size, AdSize adSize) {
        return size.getWidth() == adSize.getWidth() && size.getHeight() == adSize.getHeight();
    }

    // Loads the ad with the APS bid result attached, unless this client was destroyed meanwhile.
    private void loadMaxAd(MaxAdView adView, String unitId, String adResponseKey, Object adResponse) {
        // Instead of loading, the failure goes to the Unity handler with code -1.
        if (isDestroyed()) {
            mUnityHandler.OnAdFailedToLoad(unitId, ErrorClient.create(-1, "Max banner ad already destroyed when load"));
            return;
        }
        adView.setLocalExtraParameter(adResponseKey, adResponse);
        adView.loadAd();
    }

    @Override
    protected void onBannerShown(String unitId) {
        // Missing views are ignored, so showing or hiding after destroy does nothing.
        MaxAdView adView = sAdViews.get(unitId);
        if (adView == null) {
            return;
        }
        adView.startAutoRefresh();
    }

    @Override
    protected void onBannerHidden(String unitId) {
        MaxAdView adView = sAdViews.get(unitId);
        if (adView == null) {
            return;
        }
        adView.stopAutoRefresh();
    }

    @Override
    protected void destroyInternalImpl(String unitId) {
        // Removing the entry first means a later load builds a new view instead of reusing the
        // destroyed one.
        MaxAdView adView = sAdViews.remove(unitId);
        if (adView != null) {
            SpecialsBridge.maxAdViewDestroy(adView);
        }
    }

    /**
     * Combines both listener interfaces so that mListener can be passed to both setListener and
     * setRevenueListener.
     */
    private interface MaxBannerCallback extends MaxAdViewAdListener, MaxAdRevenueListener {
    }
}
