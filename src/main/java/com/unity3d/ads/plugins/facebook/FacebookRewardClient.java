/*
 * Audience Network rewarded-video client that keeps one RewardedVideoAd, the one from the latest
 * load; each new load destroys the previous ad. The completion and close callbacks carry no ad, so
 * load records the unit id first and those two events are reported under it. Failure, load, click
 * and impression events use the ad's placement id instead. Show reports a -1 failure when no
 * loaded ad exists or show() returns false. Destroy releases the ad but keeps the recorded id.
 */
package com.unity3d.ads.plugins.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.base.Reward;
import com.unity3d.ads.plugins.reward.BaseRewardClient;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;

/**
 * Facebook rewarded client: each load builds a new RewardedVideoAd and destroys the previous.
 * Audience Network names no reward, so a completed video earns one unnamed reward.
 */
public class FacebookRewardClient extends BaseRewardClient {
    private RewardedVideoAd mAd;
    // The completed and closed events carry no ad: they belong to the unit id of the latest load.
    private String mUnitId = "";

    private final RewardedVideoAdListener mListener = new RewardedVideoAdListener() {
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
        public void onRewardedVideoCompleted() {
            // Every completed video grants a reward with an empty type and amount 1.
            mUnityHandler.OnUserEarnedReward(mUnitId, new Reward("", 1));
        }

        @Override
        public void onRewardedVideoClosed() {
            mUnityHandler.OnAdClosed(mUnitId);
        }
    };

    public FacebookRewardClient(UnityRewardCallback2 callback) {
        super(FacebookCfg.sPlatform, callback);
    }

    @Override
    protected void loadImpl(Activity activity, String unitId) {
        // Set before the ad is created. A later load for another unit id changes which id the
        // completion and close events carry.
        mUnitId = unitId;
        if (mAd != null) {
            mAd.destroy();
        }
        mAd = new RewardedVideoAd(activity, unitId);
        mAd.loadAd(mAd.buildLoadAdConfig().withAdListener(mListener).build());
    }

    @Override
    public boolean isReady(String unitId) {
        // Like the interstitial client, this ignores unitId and reports the state of the latest
        // load.
        return mAd != null && mAd.isAdLoaded();
    }

    @Override
    protected void showImpl(Activity activity, String unitId) {
        if (!isReady(unitId) || !mAd.show()) {
            mUnityHandler.OnAdFailedToShow(unitId, ErrorClient.create(-1, "facebook reward ad is not ready."));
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
