package com.unity3d.ads.plugins.base;

import com.unity3d.ads.plugins.core.Platform;

/**
 * One platform's client of one ad format, as Unity holds it. The load, show and isReady calls
 * are on the format's base client.
 */
public interface IAdClient {
    int adFormat();

    Platform platform();

    boolean isDestroyed();

    void destroy(String requestId);
}
