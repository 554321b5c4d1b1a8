/*
 * Adds the full-screen events (close, video start and end) to the common callbacks.
 */
package com.unity3d.ads.plugins.max.adx.callback;

public interface AdxFullscreenAdAdapterListener extends AdxAdAdapterListener {

  void onAdxAdClosed();

  void onAdxAdVideoEnd();

  void onAdxAdVideoStart();
}
