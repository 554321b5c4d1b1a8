/*
 * Audience Network interstitial client that keeps a single InterstitialAd, the one from the latest
 * load; each new load destroys the previous ad. A shared listener forwards failure, load, click,
 * impression and dismiss events to the Unity handler by placement id, and it does nothing on
 * display. Show reports a failure with code -1 when no loaded ad exists or when the SDK's show()
 * returns false. Destroy releases the ad and clears the field.
 */
package com.unity3d.ads.plugins.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.interstitial.BaseInterstitialClient;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;

/**
 * Facebook interstitial client: each load builds a new InterstitialAd and destroys the previous.
 */
public class FacebookInterstitialClient extends BaseInterstitialClient {
    /**
     * There is one ad regardless of unit id, so loading a second unit id discards the ad of the
     * first.
     */
    private InterstitialAd mAd;

    private final InterstitialAdListener mListener = new InterstitialAdListener() {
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

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            mUnityHandler.OnAdClosed(ad.getPlacementId());
        }
    };

    public FacebookInterstitialClient(UnityInterstitialCallback2 callback) {
        super(FacebookCfg.sPlatform, callback);
    }

    @Override
    protected void loadImpl(Activity activity, String unitId) {
        if (mAd != null) {
            mAd.destroy();
        }
        mAd = new InterstitialAd(activity, unitId);
        mAd.loadAd(mAd.buildLoadAdConfig().withAdListener(mListener).build());
    }

    @Override
    public boolean isReady(String unitId) {
        // The unitId argument is not consulted: readiness is that of the most recent load.
        return mAd != null && mAd.isAdLoaded();
    }

    @Override
    protected void showImpl(Activity activity, String unitId) {
        // The short-circuit keeps show() from running on a null or unloaded ad, and both cases
        // report the same not-ready error.
        if (!isReady(unitId) || !mAd.show()) {
            mUnityHandler.OnAdFailedToShow(unitId, ErrorClient.create(-1, "facebook interstitial ad is not ready."));
        }
    }

    @Override
    protected void destroyInternalImpl(String unitId) {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
    }
}
