package com.unity3d.ads.plugins;

/**
 * Unity implements it: told whether a platform finished initialising.
 */
public interface InitializedCallback {
    void OnInitialized(boolean success);
}
