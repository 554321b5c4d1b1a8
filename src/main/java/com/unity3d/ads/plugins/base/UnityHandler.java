/*
 * Sits between a client and Unity's callback. Each event method looks up the request id stored
 * with the unit's load extras and logs the event tagged with the client's RequestParams. It then
 * calls the Unity method of the same name with the unit id and that request id. Events common to
 * all formats go through IUnityCallback. Banner, interstitial and reward events cast the callback
 * to that format's interface, so each must be called only by a client of that format, or the cast
 * throws ClassCastException.
 */
package com.unity3d.ads.plugins.base;

import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;
import com.unity3d.ads.plugins.utils.L;

/**
 * Hands a client's events to Unity's callback, each with the unit id and the request id that
 * Unity gave the load (extras key request_id).
 */
public class UnityHandler {
    private final BaseAdClient mClient;
    private final RequestParams mRequestParams;
    private final IUnityCallback mCallback;

    public UnityHandler(BaseAdClient client, RequestParams requestParams, IUnityCallback callback) {
        mClient = client;
        mRequestParams = requestParams;
        mCallback = callback;
    }

    /**
     * The request id is read again on every event, so each event carries the id held for the unit
     * at that moment.
     */
    private String requestId(String unitId, String event, Object payload) {
        String requestId = mClient.findValueForKey(unitId, BaseAdClient.KEY_REQUEST_ID);
        L.d("[" + mRequestParams + "] " + event + " " + unitId + ", " + requestId + ", " + payload);
        return requestId;
    }

    public void OnAdLoaded(String unitId, Object ad) {
        mCallback.OnAdLoaded(unitId, requestId(unitId, "OnAdLoaded", ad), ad);
    }

    public void OnAdFailedToLoad(String unitId, IErrorClient error) {
        mCallback.OnAdFailedToLoad(unitId, requestId(unitId, "OnAdFailedToLoad", error), error);
    }

    public void OnAdImpression(String unitId, ExtraParams extra) {
        mCallback.OnAdImpression(unitId, requestId(unitId, "OnAdImpression", extra), extra);
    }

    public void OnAdClicked(String unitId) {
        mCallback.OnAdClicked(unitId, requestId(unitId, "OnAdClicked", null));
    }

    public void OnAdPaid(String unitId, AdValue value, ExtraParams extra) {
        mCallback.OnAdPaid(unitId, requestId(unitId, "OnAdPaid", value), value, extra);
    }

    /**
     * Valid only when the callback is a UnityBannerCallback2.
     */
    public void OnBannerDetailOpened(String unitId) {
        ((UnityBannerCallback2) mCallback).OnBannerDetailOpened(unitId, requestId(unitId, "OnBannerDetailOpened", null));
    }

    public void OnBannerDetailClosed(String unitId) {
        ((UnityBannerCallback2) mCallback).OnBannerDetailClosed(unitId, requestId(unitId, "OnBannerDetailClosed", null));
    }

    /**
     * Valid only when the callback is a UnityInterstitialCallback2.
     */
    public void OnAdClosed(String unitId) {
        ((UnityInterstitialCallback2) mCallback).OnAdClosed(unitId, requestId(unitId, "OnAdClosed", null));
    }

    public void OnAdFailedToShow(String unitId, IErrorClient error) {
        ((UnityInterstitialCallback2) mCallback).OnAdFailedToShow(unitId, requestId(unitId, "OnAdFailedToShow", error), error);
    }

    /**
     * Valid only when the callback is a UnityRewardCallback2; the reward reaches Unity unchanged.
     */
    public void OnUserEarnedReward(String unitId, Reward reward) {
        ((UnityRewardCallback2) mCallback).OnUserEarnedReward(unitId, requestId(unitId, "OnUserEarnedReward", reward), reward);
    }
}
