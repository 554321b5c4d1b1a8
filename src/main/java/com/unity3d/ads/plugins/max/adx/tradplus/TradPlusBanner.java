/*
 * Adapts a TradPlus banner to the ADX banner base class. Load, destroy, readiness and show are
 * forwarded to the TPBanner, which is also the banner view. Network, placement and eCPM come from
 * the listener's last fill.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tradplus.ads.open.TPBanner;
import com.unity3d.ads.plugins.max.adx.AdxBaseBanner;
import com.unity3d.ads.plugins.max.adx.AdxSource;

public class TradPlusBanner extends AdxBaseBanner {

  /**
   * Field initializers run before the constructor body, so the listener already exists when
   * setAdListener registers it.
   */
  private final TradPlusListener listener = new TradPlusListener(this);
  private final TPBanner ad;

  public TradPlusBanner(Activity activity, String requestUnitId, Context context) {
    super(activity, requestUnitId, AdxSource.TRADPLUS);
    // Built with the passed context rather than the activity; only the base class receives the
    // activity.
    ad = new TPBanner(context, requestUnitId);
    ad.setAdListener(listener);
  }

  @Override
  public String getAdNetworkId() {
    return listener.networkId();
  }

  @Override
  public String getAdNetworkName() {
    return listener.networkName();
  }

  @Override
  public String getAdNetworkPlacementName() {
    return listener.placement();
  }

  @Override
  protected double getLoadedEcpm() {
    return listener.ecpm();
  }

  @Override
  public boolean isReady() {
    return ad.isReady();
  }

  @Override
  protected void performLoad() {
    ad.loadAd();
  }

  @Override
  protected void performDestroy() {
    ad.onDestroy();
  }

  @Override
  public View getBannerView() {
    // TPBanner is itself a View, so it is returned as the banner view.
    return ad;
  }

  @Override
  public void show() {
    ad.showAd();
  }
}
