/*
 * Connects TradPlus to the ADX layer in two steps. performInit stores the application context and
 * starts the SDK with the configured app id. performCreateAd later builds a banner, interstitial
 * or rewarded ad from a numeric format. Each ad gets the current activity from AutoInitializer and
 * the stored application context, so an ad built before performInit would receive null as that
 * context.
 */
package com.unity3d.ads.plugins.max.adx.tradplus;

import android.app.Activity;
import android.app.Application;

import com.tradplus.ads.open.TradPlusSdk;
import com.unity3d.ads.plugins.core.AutoInitializer;
import com.unity3d.ads.plugins.max.adx.AdxAdBaseAdapter;
import com.unity3d.ads.plugins.max.adx.AdxBaseAd;
import com.unity3d.ads.plugins.max.adx.AdxConfig;
import com.unity3d.ads.plugins.max.adx.AdxSource;
import com.unity3d.ads.plugins.max.adx.callback.InitCallback;

/**
 * The TRADPLUS source: initializes the TradPlus SDK with the configured app id and creates its
 * banner, interstitial and rewarded ads.
 */
public class TradPlusAdapter extends AdxAdBaseAdapter {

  private Application appContext;

  public TradPlusAdapter() {
    super(AdxSource.TRADPLUS);
  }

  @Override
  public String getNetworkName() {
    return adxSource.getLabel();
  }

  @Override
  protected void performInit(Application appContext, AdxConfig adxConfig, InitCallback callback) {
    this.appContext = appContext;
    // The method reference passes the SDK's boolean result straight on as InitCallback.onResult.
    TradPlusSdk.initSdk(appContext, adxConfig.appId, callback::onResult);
  }

  @Override
  protected AdxBaseAd<?> performCreateAd(int adFormat, String unitId) {
    Activity activity = AutoInitializer.getActivity();
    // 0 is banner, 1 interstitial, 2 rewarded; any other value returns null, so callers must check
    // the result.
    switch (adFormat) {
      case 0:
        return new TradPlusBanner(activity, unitId, appContext);
      case 1:
        return new TradPlusInterstitial(activity, unitId, appContext);
      case 2:
        return new TradPlusReward(activity, unitId, appContext);
      default:
        return null;
    }
  }
}
