/*
 * Banner specialisation of the base ad. It reports format 0, which also makes the base skip the
 * fill event. It forwards collapse, expand and hide callbacks to the attached banner listener when
 * one is set.
 */
package com.unity3d.ads.plugins.max.adx;

import android.app.Activity;
import android.view.View;

import com.unity3d.ads.plugins.max.adx.callback.AdxBannerAdAdapterListener;

public abstract class AdxBaseBanner extends AdxBaseAd<AdxBannerAdAdapterListener> implements
    AdxBannerAdAdapterListener {

  public AdxBaseBanner(Activity activity, String requestUnitId, AdxSource adxSource) {
    super(activity, requestUnitId, adxSource);
  }

  @Override
  public int getAdFormat() {
    return 0;
  }

  public abstract View getBannerView();

  @Override
  public void onAdxBannerCollapsed() {
    AdxUtils.log("onAdViewAdCollapsed, " + this);
    if (adapterListener != null) {
      adapterListener.onAdxBannerCollapsed();
    }
  }

  @Override
  public void onAdxBannerExpanded() {
    AdxUtils.log("onAdViewAdExpanded, " + this);
    if (adapterListener != null) {
      adapterListener.onAdxBannerExpanded();
    }
  }

  @Override
  public void onAdxBannerHidden() {
    AdxUtils.log("onAdViewAdHidden, " + this);
    if (adapterListener != null) {
      adapterListener.onAdxBannerHidden();
    }
  }

  /**
   * AdxBridge calls this for TRADPLUS banners once MAX reports the banner loaded.
   */
  public abstract void show();
}
