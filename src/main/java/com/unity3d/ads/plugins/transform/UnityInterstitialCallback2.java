/*
 * Show-failure and close events for an interstitial, keyed by unit and request id; a failure also
 * carries an IErrorClient.
 */
package com.unity3d.ads.plugins.transform;

import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.base.IUnityCallback;

/**
 * Unity implements it: interstitial events.
 */
public interface UnityInterstitialCallback2 extends IUnityCallback {
    void OnAdFailedToShow(String unitId, String requestId, IErrorClient error);

    void OnAdClosed(String unitId, String requestId);
}
