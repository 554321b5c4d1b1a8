/*
 * Middle layer for full-screen ads: it logs and forwards close, video start and video end to the
 * attached listener, and leaves the format and show to subclasses. The callbacks are final, so
 * every full-screen ad logs and forwards them the same way.
 */
package com.unity3d.ads.plugins.max.adx;

import android.app.Activity;

import com.unity3d.ads.plugins.max.adx.callback.AdxFullscreenAdAdapterListener;

public abstract class AdxBaseFullScreenAd<T extends AdxFullscreenAdAdapterListener> extends
    AdxBaseAd<T> implements AdxFullscreenAdAdapterListener {

  public AdxBaseFullScreenAd(Activity activity, String requestUnitId, AdxSource adxSource) {
    super(activity, requestUnitId, adxSource);
  }

  @Override
  public final void onAdxAdClosed() {
    AdxUtils.log("onAdxAdClosed, " + this);
    if (adapterListener != null) {
      adapterListener.onAdxAdClosed();
    }
  }

  @Override
  public final void onAdxAdVideoEnd() {
    AdxUtils.log("onAdxAdVideoEnd, " + this);
    if (adapterListener != null) {
      adapterListener.onAdxAdVideoEnd();
    }
  }

  @Override
  public final void onAdxAdVideoStart() {
    AdxUtils.log("onAdxAdVideoStart, " + this);
    if (adapterListener != null) {
      adapterListener.onAdxAdVideoStart();
    }
  }

  public abstract void show(Activity activity);
}
