/*
 * Shared lifecycle of one ad from an ad source, typed by the listener its subclass forwards to.
 * load gives the ad a fresh request id and reports the request. It then either starts the
 * subclass's performLoad or fakes a failure while a mock retry count is pending. The subclass
 * reports back through onAdxAdLoaded and onAdxAdLoadFailed, which log, send analytics and notify
 * the adapter's cache. Click, impression and show failure go only to the attached listener. A MAX
 * request id can lock the ad, and destroy or unlock detach the listener.
 */
package com.unity3d.ads.plugins.max.adx;

import android.app.Activity;
import android.os.SystemClock;

import com.unity3d.ads.plugins.max.adx.callback.AdxAdAdapterListener;

import java.util.UUID;

public abstract class AdxBaseAd<T extends AdxAdAdapterListener> implements AdxAdAdapterListener {

  protected final AdxAdBaseAdapter adapter;
  public final AdxSource adxSource;
  public final String requestUnitId;
  public String requestScene = "";
  protected T adapterListener;
  private String requestId = "";
  /**
   * Count of consecutive mocked failures since the last real load.
   */
  private int mockFailCount;
  private String maxRequestId;
  /**
   * Times are SystemClock.elapsedRealtime milliseconds; -1 means not yet set.
   */
  private long loadedTime = -1;
  private long loadStartTime = -1;
  private String scene = "";

  public AdxBaseAd(Activity activity, String requestUnitId, AdxSource adxSource) {
    // The adapter is looked up once per source; destroy and both load callbacks go through it.
    adapter = AdxManager.instance().getAdapter(adxSource);
    this.requestUnitId = requestUnitId;
    this.adxSource = adxSource;
  }

  /**
   * 重新生成一个广告的 requestId
   */
  private void refreshRequestId() {
    // A random UUID plus wall-clock millis, so each load call yields a new id; the id is empty
    // before the first load.
    requestId = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
    AdxUtils.log("RefreshRequestId, " + this);
  }

  public final boolean cacheTimeout() {
    // True once more than EXPIRE_TIME (600000 ms, ten minutes) has passed since the last
    // successful load.
    return SystemClock.elapsedRealtime() - loadedTime > EXPIRE_TIME;
  }

  /**
   * 销毁广告
   *
   * @param expire 是否超时销毁
   */
  public final void destroy(boolean expire) {
    AdxUtils.log("destroy, 原因=" + (expire ? "广告过期" : "展示完后销毁") + ", " + this);
    // The adapter is told first. The listener is then cleared, so nothing raised while
    // performDestroy tears down reaches the old listener.
    adapter.onAdDestroy(this, expire);
    setAdapterListener(null);
    performDestroy();
  }

  public abstract int getAdFormat();

  public final String getAdFormatLabel() {
    return AdxUtils.getAdFormatLabel(this.getAdFormat());
  }

  public String getAdNetworkId() {
    return null;
  }

  public abstract String getAdNetworkName();

  public abstract String getAdNetworkPlacementName();

  public final double getEcpm() {
    // A mock eCPM set for this unit id overrides the loaded value, and it also feeds fill events
    // and toString.
    Double mockEcpm = AdxMocker.getMockEcpm(requestUnitId);
    return mockEcpm != null ? mockEcpm : getLoadedEcpm();
  }

  protected abstract double getLoadedEcpm();

  public final long getLoadedTime() {
    return loadedTime;
  }

  public String getLoadedUnitId() {
    return requestUnitId;
  }

  public final String getRequestId() {
    return requestId;
  }

  public final String getScene() {
    return scene;
  }

  public final boolean isLocked() {
    // Locked means a MAX request id is held; locking with null leaves the ad unlocked.
    return maxRequestId != null;
  }

  public abstract boolean isReady();

  public final void load() {
    refreshRequestId();

    AdxEventHandler.sendAdxRequest(
        requestId,
        adxSource,
        getAdFormat(),
        requestUnitId,
        requestScene);

    loadStartTime = SystemClock.elapsedRealtime();

    // Example: with a mock retry count of 2, the first two load calls each fail with code -1 and
    // bump the counter. The third call finds 2 == 2, resets the counter to 0 and loads for real.
    // With a count of 0, every call loads.
    int mockRetryTimes = AdxMocker.getMockRetryTimes(requestUnitId);
    if (mockRetryTimes == mockFailCount) {
      mockFailCount = 0;
      performLoad();
    } else {
      // 模拟加载失败
      mockFailCount++;
      onAdxAdLoadFailed(new AdxError(-1, "Mock Failed"));
    }
  }

  protected abstract void performLoad();

  public final void lockByMaxRequestId(String maxRequestId) {
    this.maxRequestId = maxRequestId;
    AdxUtils.log("Lock: " + this);
  }

  protected abstract void performDestroy();

  public final void setAdapterListener(T adapterListener) {
    this.adapterListener = adapterListener;
  }

  public final void setScene(String scene) {
    this.scene = scene;
  }

  @Override
  public String toString() {
    return "AdxBaseAd{" +
        "adxSource='" + adxSource + '\'' +
        ", format='" + getAdFormatLabel() + '\'' +
        ", requestUnitId='" + requestUnitId + '\'' +
        ", loadedUnitId='" + getLoadedUnitId() + '\'' +
        ", networkName='" + getAdNetworkName() + '\'' +
        ", networkId='" + getAdNetworkId() + '\'' +
        ", networkPlacementName='" + getAdNetworkPlacementName() + '\'' +
        ", requestId='" + requestId + '\'' +
        ", lockMaxRequestId='" + maxRequestId + '\'' +
        ", requestScene='" + requestScene + '\'' +
        ", ecpm='" + getEcpm() + '\'' +
        ", loadedTime='" + loadedTime + '\'' +
        ", loadStartTime='" + loadStartTime + '\'' +
        ", scene='" + scene + '\'' +
        '}';
  }

  public final void unlock() {
    // Logs before clearing, so the line still shows the held MAX request id.
    AdxUtils.log("Unlock: " + this);
    setAdapterListener(null);
    maxRequestId = null;
  }

  @Override
  public final void onAdxAdClicked() {
    AdxUtils.log("onAdxAdClicked, " + this);
    if (adapterListener != null) {
      adapterListener.onAdxAdClicked();
    }
  }

  @Override
  public final void onAdxAdImpression() {
    AdxUtils.log("onAdxAdImpression, " + this);
    if (adapterListener != null) {
      adapterListener.onAdxAdImpression();
    }
  }

  @Override
  public final void onAdxAdLoadFailed(AdxError error) {
    AdxUtils.log("onAdxAdLoadFailed, " + "errorCode=" + error.getErrorCode() + ", " + "errorMsg="
        + error.getErrorMsg() + ", " + this);

    AdxEventHandler.sendAdxError(requestId, getAdFormat(), error.getErrorCode() + "-" + error
        .getErrorMsg());

    // The failure is handed to the adapter's cache manager only; the attached listener is not
    // called.
    adapter.onAdLoadFailed(this);
  }

  @Override
  public final void onAdxAdLoaded() {
    // Set before the fill event so its duration is loadedTime minus loadStartTime; for example,
    // started at 1000 and loaded at 3500 gives 2500 ms.
    loadedTime = SystemClock.elapsedRealtime();
    AdxUtils.log("onAdxAdLoaded, " + this);

    // 广告加载成功事件（横幅不发送）
    if (getAdFormat() != 0) {
      AdxEventHandler.sendAdxFill(
          requestId,
          adxSource,
          getAdFormat(),
          requestUnitId,
          (int) (loadedTime - loadStartTime),
          getEcpm(),
          getAdNetworkName());
    }
    adapter.onAdLoaded(this);
  }

  @Override
  public final void onAdxAdShowFailed(AdxError error) {
    AdxUtils.log("onAdxAdShowFailed, " + "errorCode=" + error.getErrorCode() + ", " + "errorMsg="
        + error.getErrorMsg() + ", " + this);
    if (adapterListener != null) {
      adapterListener.onAdxAdShowFailed(error);
    }
  }

  private static final long EXPIRE_TIME = 10 * 60 * 1000L;
}
