/*
 * Base for one ad source's adapter. init fetches the source's config from AdxManager and hands it
 * to the subclass's performInit. On a successful callback, it builds one AdxAdCacheManager per
 * configured ad format. Ads report load, failure and destroy back through the final on* methods,
 * which route each event to the cache manager for the ad's format, and cache lookups take the same
 * route. Until init succeeds the map is empty, so lookups return null and ad events are dropped.
 */
package com.unity3d.ads.plugins.max.adx;

import android.app.Application;

import com.unity3d.ads.plugins.max.adx.cache.AdxAdCacheManager;
import com.unity3d.ads.plugins.max.adx.callback.InitCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class AdxAdBaseAdapter {
    protected final AdxSource adxSource;
    /**
     * Keyed by ad format and filled only in the success callback of init.
     */
    private final Map<Integer, AdxAdCacheManager> cacheMap = new HashMap<>();
    private AdxConfig adxConfig;

    public AdxAdBaseAdapter(AdxSource adxSource) {
        this.adxSource = adxSource;
    }

    /**
     * Delegates straight to the subclass; the new ad is not put in any cache here.
     */
    public AdxBaseAd<?> createAd(int adFormat, String unitId) {
        return performCreateAd(adFormat, unitId);
    }

    AdxBaseAd<?> findCacheAd(int adFormat, double minPrice, double maxPrice) {
        AdxAdCacheManager adCacheManager = cacheMap.get(adFormat);
        return adCacheManager != null ? adCacheManager.findAd(minPrice, maxPrice) : null;
    }

    AdxBaseAd<?> findCacheAd(int adFormat, String requestId) {
        AdxAdCacheManager adCacheManager = cacheMap.get(adFormat);
        return adCacheManager != null ? adCacheManager.findAd(requestId) : null;
    }

    public abstract String getNetworkName();

    public final void init(Application appContext) {
        adxConfig = AdxManager.instance().getAdxConfig(adxSource);
        if (adxConfig == null) {
            AdxUtils.log(adxSource + " Adapter: 配置文件为空，不初始化");
            return;
        }
        performInit(appContext, adxConfig, success -> {
            if (success) {
                AdxUtils.log(adxSource + " Adapter: 初始化成功");
                // An ad unit with no ids gets no cache manager. If two units share a format, only
                // the later one is kept, because put replaces the earlier entry.
                for (AdxConfig.AdUnit adUnit : adxConfig.adUnits) {
                    if (adUnit.ids.length > 0) {
                        cacheMap.put(adUnit.adFormat, new AdxAdCacheManager(adUnit.adFormat, adUnit.ids, this));
                    }
                }
            } else {
                AdxUtils.log(adxSource + " Adapter: 初始化失败");
            }
        });
    }

    protected abstract void performInit(Application appContext, AdxConfig adxConfig, InitCallback callback);


    public final void onAdDestroy(AdxBaseAd<?> ad, boolean expire) {
        AdxAdCacheManager adCacheManager = cacheMap.get(ad.getAdFormat());
        if (adCacheManager != null) {
            adCacheManager.onAdDestroy(ad, expire);
        }
    }

    public final void onAdLoadFailed(AdxBaseAd<?> ad) {
        AdxAdCacheManager adCacheManager = cacheMap.get(ad.getAdFormat());
        if (adCacheManager != null) {
            adCacheManager.onAdLoadFailed(ad);
        }
    }

    public final void onAdLoaded(AdxBaseAd<?> ad) {
        AdxAdCacheManager adCacheManager = cacheMap.get(ad.getAdFormat());
        if (adCacheManager != null) {
            adCacheManager.onAdLoaded(ad);
        }
    }

    protected abstract AdxBaseAd<?> performCreateAd(int adFormat, String unitId);

}
