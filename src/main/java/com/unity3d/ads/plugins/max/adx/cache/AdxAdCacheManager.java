package com.unity3d.ads.plugins.max.adx.cache;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.plugins.max.adx.AdxAdBaseAdapter;
import com.unity3d.ads.plugins.max.adx.AdxBaseAd;
import com.unity3d.ads.plugins.max.adx.AdxEventHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One cached ad per unit id of one format: loaded at init, again after a failure (retry, 10 s
 * later), when it expired and after it was shown.
 */
public class AdxAdCacheManager {

  private static final long RETRY_DELAY = 10_000L;
  private final int adFormat;
  private final AdxAdBaseAdapter adapter;
  private final Map<String, AdxBaseAd<?>> ads = new LinkedHashMap<>();
  private final Handler handler = new Handler(Looper.getMainLooper());

  public AdxAdCacheManager(int adFormat, String[] ids, AdxAdBaseAdapter adapter) {
    this.adFormat = adFormat;
    this.adapter = adapter;
    // Posted: the adapter registers this manager only after the constructor, and drops the
    // callbacks of its ads until then (a mocked failure comes at once).
    for (String id : ids) {
      handler.post(() -> load(id, AdxEventHandler.SCENE_INIT));
    }
  }

  private void load(String unitId, String scene) {
    AdxBaseAd<?> ad = adapter.createAd(adFormat, unitId);
    if (ad == null) {
      return;
    }
    ad.requestScene = scene;
    ads.put(unitId, ad);
    ad.load();
  }

  /**
   * The unlocked ready ad with the highest eCPM in [minPrice, maxPrice] (maxPrice 0: no cap);
   * an expired unlocked ad is destroyed (and reloaded) on the way.
   */
  public AdxBaseAd<?> findAd(double minPrice, double maxPrice) {
    AdxBaseAd<?> best = null;
    for (AdxBaseAd<?> ad : new ArrayList<>(ads.values())) {
      if (ad.isLocked()) {
        continue;
      }
      if (ad.getLoadedTime() > 0 && ad.cacheTimeout()) {
        ad.destroy(true);
        continue;
      }
      double ecpm = ad.getEcpm();
      if (!ad.isReady() || ecpm < minPrice || (maxPrice > 0 && ecpm > maxPrice)) {
        continue;
      }
      if (best == null || ecpm > best.getEcpm()) {
        best = ad;
      }
    }
    return best;
  }

  public AdxBaseAd<?> findAd(String unitId) {
    return ads.get(unitId);
  }

  public void onAdLoaded(AdxBaseAd<?> ad) {
  }

  public void onAdLoadFailed(final AdxBaseAd<?> ad) {
    handler.postDelayed(() -> {
      if (ads.get(ad.requestUnitId) == ad) {
        ad.requestScene = AdxEventHandler.SCENE_RETRY;
        ad.load();
      }
    }, RETRY_DELAY);
  }

  public void onAdDestroy(AdxBaseAd<?> ad, boolean expire) {
    if (ads.get(ad.requestUnitId) == ad) {
      ads.remove(ad.requestUnitId);
      load(ad.requestUnitId, expire ? AdxEventHandler.SCENE_EXPIRE : AdxEventHandler.SCENE_BIDDING);
    }
  }
}
