/*
 * A MAX adapter instance that serves at most one ADX ad. loadAd reads the floor and ceiling from
 * the server parameters, asks each ADX source's adapter for a cached ad in that range and keeps
 * the one with the highest eCPM. The chosen ad is locked and takes this object as its listener,
 * and it is reported to MAX with its eCPM and, for banners, its view. Later ADX callbacks set the
 * shown flag, send analytics events and relay impression, click, close, reward and show failure to
 * MAX's show listener. onDestroy uses the shown flag to decide the ad's fate.
 */
package com.unity3d.ads.plugins.max.adx;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterParameters;
import com.unity3d.ads.plugins.max.ApplovinCfg;
import com.unity3d.ads.plugins.max.adx.callback.AdxBannerAdAdapterListener;
import com.unity3d.ads.plugins.max.adx.callback.AdxInterstitialAdAdapterListener;
import com.unity3d.ads.plugins.max.adx.callback.AdxRewardAdAdapterListener;

/**
 * The MAX custom network "AdxCustomAdapter". When a MAX waterfall reaches its entry, it fills the
 * load with the best cached ADX ad for the entry's floor (and the price of the entry above),
 * locked to the MAX request id, and forwards that ad's show events to MAX and to analytics. Once
 * MAX is done with it, a shown ad is destroyed so its cache reloads; an unshown one is unlocked.
 */
public class AdxCustomAdapter implements MaxAdapter, AdxInterstitialAdAdapterListener,
    AdxRewardAdAdapterListener, AdxBannerAdAdapterListener {

  /**
   * The ad filled for this MAX request; it is null when nothing matched and again after onDestroy.
   */
  private AdxBaseAd<?> ad;
  private int adFormat;
  private String maxUnitId;
  private String maxRequestId;
  private String maxPlacementId;
  private ShowListener showListener;
  private Bundle serverParameters;
  /**
   * Reset at fill and again at show, so showDuration counts from whichever of the two came later.
   */
  private long showStartTime;
  /**
   * Set on the first impression; onDestroy reads it to choose between destroying the ad and
   * unlocking it back into the cache.
   */
  private boolean shown;

  @Override
  public void loadAd(MaxAdapterParameters parameters, Activity activity, LoadListener listener) {
    long loadStartTime = SystemClock.elapsedRealtime();
    serverParameters = parameters.getServerParameters();
    // Bundle.getDouble returns 0.0 for a missing key, so an absent floor or ceiling reads as zero.
    double floor = serverParameters.getDouble("floor");
    double ceiling = serverParameters.getDouble("ceiling");
    adFormat = AdxBridge.transferFormat(parameters.getAdFormat());
    maxUnitId = parameters.getAdUnitId();
    maxPlacementId = parameters.placement;
    Object requestId = parameters.getLocalExtraParameters().get(ApplovinCfg.KEY_MAX_REQUEST_ID);
    // Stays null when MAX passed no request id, and the lock and all events then carry null.
    maxRequestId = requestId == null ? null : requestId.toString();
    AdxEventHandler.sendAdxMaxRequest(maxRequestId, adFormat, maxUnitId, maxPlacementId, floor, ceiling);

    for (AdxSource source : AdxSource.values()) {
      AdxAdBaseAdapter adapter = AdxManager.instance().getAdapter(source);
      AdxBaseAd<?> found = adapter == null ? null : adapter.findCacheAd(adFormat, floor, ceiling);
      // Strictly greater keeps the earlier source on a tie; with candidates at 1.2 and 1.5, the
      // 1.5 ad is kept.
      if (found != null && (ad == null || found.getEcpm() > ad.getEcpm())) {
        ad = found;
      }
    }
    if (ad == null) {
      // The MAX load fails when no source has a ready ad in range; ad stays null, so onDestroy
      // does nothing.
      listener.onAdLoadFailed(204, "No ADX ad for floor " + floor);
      return;
    }
    // The lock makes later cache lookups skip this ad, since findAd ignores locked ads, until
    // onDestroy destroys or unlocks it.
    ad.lockByMaxRequestId(maxRequestId);
    // Exactly one listener setter runs, chosen by the ad's type; an ad that is neither a banner
    // nor a reward goes down the interstitial branch.
    if (ad instanceof AdxBaseBanner) {
      ((AdxBaseBanner) ad).setAdapterListener(this);
    } else if (ad instanceof AdxBaseReward) {
      ((AdxBaseReward) ad).setAdapterListener(this);
    } else {
      ((AdxBaseInterstitial) ad).setAdapterListener(this);
    }
    showStartTime = SystemClock.elapsedRealtime();
    // The fill event's duration is the time spent choosing the ad, from loadStartTime to the
    // moment of fill.
    AdxEventHandler.sendAdxMaxFill(ad.getRequestId(), maxRequestId, showStartTime - loadStartTime,
        ad.getEcpm(), ad.adxSource, adFormat, maxUnitId, maxPlacementId, ad.getLoadedUnitId(), floor,
        ceiling, ad.getAdNetworkName());
    // Banners pass their view so MAX has something to display; full-screen ads pass null.
    listener.onAdLoaded(AdxBridge.generateCreativeId(ad), ad.getEcpm(),
        ad instanceof AdxBaseBanner ? ((AdxBaseBanner) ad).getBannerView() : null);
  }

  @Override
  public void showAd(MaxAdapterParameters parameters, Activity activity, ShowListener listener) {
    showListener = listener;
    maxPlacementId = parameters.placement;
    showStartTime = SystemClock.elapsedRealtime();
    // The placement given at show time replaces the one from load and becomes the scene in all
    // later events.
    ad.setScene(maxPlacementId);
    if (ad instanceof AdxBaseFullScreenAd) {
      ((AdxBaseFullScreenAd<?>) ad).show(activity);
    } else {
      // MAX displays the banner view handed over at load; AdxBridge shows the ad in it.
      listener.onAdDisplayed();
    }
  }

  @Override
  public void onDestroy() {
    if (ad == null) {
      return;
    }
    // A shown ad is destroyed with expire false, so its cache reloads that unit with the bidding
    // scene. An unshown ad is only unlocked and stays cached for another request.
    if (shown) {
      ad.destroy(false);
    } else {
      ad.unlock();
    }
    ad = null;
  }

  private long showDuration() {
    return SystemClock.elapsedRealtime() - showStartTime;
  }

  @Override
  public void onAdxAdImpression() {
    // Set before the event is sent, so any destroy that follows treats this ad as consumed.
    shown = true;
    AdxEventHandler.sendAdxImp(ad.getRequestId(), maxRequestId, ad.getScene(), showDuration(),
        ad.getEcpm(), ad.adxSource, adFormat, maxUnitId, maxPlacementId, ad.getLoadedUnitId(),
        ad.getAdNetworkName());
    // Only full-screen ads report displayed here; banners already reported it in showAd.
    if (ad instanceof AdxBaseFullScreenAd) {
      showListener.onAdDisplayed();
    }
  }

  @Override
  public void onAdxAdClicked() {
    AdxEventHandler.sendAdxClick(ad.getRequestId(), maxRequestId, ad.getScene(), showDuration(),
        ad.adxSource, adFormat, maxUnitId, maxPlacementId, ad.getLoadedUnitId(),
        ad.getAdNetworkName());
    // showListener stays null until showAd runs, so a click before that is only sent as an
    // analytics event.
    if (showListener != null) {
      showListener.onAdClicked();
    }
  }

  @Override
  public void onAdxAdClosed() {
    AdxEventHandler.sendAdxClose(ad.getRequestId(), maxRequestId, ad.getScene(), showDuration(),
        ad.adxSource, adFormat, maxUnitId, maxPlacementId, ad.getLoadedUnitId(),
        ad.getAdNetworkName());
    showListener.onAdHidden();
  }

  @Override
  public void onAdxAdReward() {
    // The reward label defaults to empty, and a missing amount reads as 0.
    showListener.onUserRewarded(serverParameters.getString("reward_label", ""),
        serverParameters.getInt("reward_amount"));
  }

  @Override
  public void onAdxAdShowFailed(AdxError error) {
    if (showListener != null) {
      showListener.onAdDisplayFailed(error.getErrorCode(), error.getErrorMsg());
    }
  }

  /**
   * The ad was already loaded when it was picked, and load, video and banner state callbacks are
   * not forwarded to MAX.
   */
  @Override
  public void onAdxAdLoaded() {
  }

  @Override
  public void onAdxAdLoadFailed(AdxError error) {
  }

  @Override
  public void onAdxAdVideoStart() {
  }

  @Override
  public void onAdxAdVideoEnd() {
  }

  @Override
  public void onAdxBannerCollapsed() {
  }

  @Override
  public void onAdxBannerExpanded() {
  }

  @Override
  public void onAdxBannerHidden() {
  }
}
