/*
 * Events for a banner's detail view opening and closing, each keyed by unit id and request id.
 */
package com.unity3d.ads.plugins.transform;

import com.unity3d.ads.plugins.base.IUnityCallback;

/**
 * Unity implements it: banner events.
 */
public interface UnityBannerCallback2 extends IUnityCallback {
    void OnBannerDetailOpened(String unitId, String requestId);

    void OnBannerDetailClosed(String unitId, String requestId);
}
