/*
 * Adapts a TradPlus rewarded ad to the ADX reward base. Load, destroy, readiness and show go to
 * the TPReward, and network, placement and eCPM come from the listener's last fill. Because this
 * class is an AdxBaseReward, the listener's reward cast succeeds.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.open.TPReward;
import com.unity3d.ads.plugins.max.adx.AdxBaseReward;
import com.unity3d.ads.plugins.max.adx.AdxSource;

public class TradPlusReward extends AdxBaseReward {

  private final TradPlusListener listener = new TradPlusListener(this);
  private final TPReward ad;

  public TradPlusReward(Activity activity, String requestUnitId, Context context) {
    super(activity, requestUnitId, AdxSource.TRADPLUS);
    // Built with the passed context rather than the activity, which only the base class and show
    // use.
    ad = new TPReward(context, requestUnitId);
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
  public void show(Activity activity) {
    // Shows on the caller's activity, passing the base class's scene to TradPlus.
    ad.showAd(activity, getScene());
  }
}
