package com.unity3d.ads.plugins.base;

import com.unity3d.ads.plugins.IErrorClient;

/**
 * Unity implements it (through the format's callback of the transform package): the events every
 * format has, each with the unit id and the request id of the load.
 */
public interface IUnityCallback {
    void OnAdLoaded(String unitId, String requestId, Object ad);

    void OnAdFailedToLoad(String unitId, String requestId, IErrorClient error);

    void OnAdImpression(String unitId, String requestId, ExtraParams extra);

    void OnAdClicked(String unitId, String requestId);

    void OnAdPaid(String unitId, String requestId, AdValue value, ExtraParams extra);
}
