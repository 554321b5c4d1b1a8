/*
 * Adapts a TradPlus interstitial to the ADX interstitial base. Load, destroy and readiness go to
 * the TPInterstitial. Network, placement and eCPM are read from the listener's last successful
 * fill.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.open.TPInterstitial;
import com.unity3d.ads.plugins.max.adx.AdxBaseInterstitial;
import com.unity3d.ads.plugins.max.adx.AdxSource;

public class TradPlusInterstitial extends AdxBaseInterstitial {

  private final TradPlusListener listener = new TradPlusListener(this);
  private final TPInterstitial ad;

  public TradPlusInterstitial(Activity activity, String requestUnitId, Context context) {
    super(activity, requestUnitId, AdxSource.TRADPLUS);
    // Built with the passed context, not the activity; the activity is needed again only when
    // showing.
    ad = new TPInterstitial(context, requestUnitId);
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
    // Shows on the activity the caller gives, passing the base class's scene along to TradPlus.
    ad.showAd(activity, getScene());
  }
}
