/*
 * Interstitial callbacks: exactly the full-screen set, with nothing added.
 */
package com.unity3d.ads.plugins.max.adx.callback;

public interface AdxInterstitialAdAdapterListener extends AdxFullscreenAdAdapterListener {
}
