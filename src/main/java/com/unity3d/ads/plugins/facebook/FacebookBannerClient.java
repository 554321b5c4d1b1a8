/*
 * Audience Network banner client built on the single-banner base class. Load creates an AdView
 * sized from the requested height and stores it for the unit id, destroying any view that id held
 * before. It then passes the view to the caller through the QueryCallback and only afterwards
 * starts the request. One shared listener forwards failure, load, click and impression events to
 * the Unity handler, keyed by the ad's placement id. Destroy removes the stored view and destroys
 * it.
 */
package com.unity3d.ads.plugins.facebook;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.unity3d.ads.plugins.QueryCallback;
import com.unity3d.ads.plugins.banner.BaseSingleBannerClient;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;

import java.util.HashMap;
import java.util.Map;

/**
 * Facebook banner client: each load builds a new AdView for the unit id (its size is fixed at
 * creation) and destroys the one it replaces.
 */
public class FacebookBannerClient extends BaseSingleBannerClient {
    /**
     * Holds one live AdView per unit id; a replaced view is destroyed on the next load and a
     * removed one on destroy.
     */
    private final Map<String, AdView> mAdViews = new HashMap<>();

    private final AdListener mListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            mUnityHandler.OnAdFailedToLoad(ad.getPlacementId(), FacebookCfg.toErrorClient(adError));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            mUnityHandler.OnAdLoaded(ad.getPlacementId(), ad);
        }

        @Override
        public void onAdClicked(Ad ad) {
            mUnityHandler.OnAdClicked(ad.getPlacementId());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            mUnityHandler.OnAdImpression(ad.getPlacementId(), FacebookCfg.buildExtraParams(ad));
        }
    };

    public FacebookBannerClient(UnityBannerCallback2 callback) {
        super(FacebookCfg.sPlatform, callback);
    }

    @Override
    protected void loadBannerImpl(Activity activity, String unitId, int width, int height, int gravity, QueryCallback<View> callback) {
        AdView adView = new AdView(activity, unitId, FacebookCfg.getBannerSize(height));
        AdView old = mAdViews.put(unitId, adView);
        if (old != null) {
            old.destroy();
        }
        // The view is handed over before loadAd starts, so the caller holds it even when the
        // request fails at once.
        callback.onResult(adView);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(mListener).build());
    }

    // Audience Network banners do not refresh on the client, so there is nothing to start or stop.
    @Override
    protected void onBannerShown(String unitId) {
    }

    @Override
    protected void onBannerHidden(String unitId) {
    }

    @Override
    protected void destroyInternalImpl(String unitId) {
        AdView adView = mAdViews.remove(unitId);
        if (adView != null) {
            adView.destroy();
        }
    }
}
