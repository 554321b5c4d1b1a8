/*
 * Process-wide ADX registry. setAdxConfig replaces the per-source configs parsed from Unity's
 * JSON. init then builds an adapter for each configured source it supports, sets the enabled flag
 * and starts those adapters. Lookups by source, by network name and for cached ads read the
 * adapter map under the same lock that init holds while rebuilding it. The config must be set
 * before init, or no source gets an adapter.
 */
package com.unity3d.ads.plugins.max.adx;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.unity3d.ads.plugins.max.adx.tradplus.TradPlusAdapter;
import com.unity3d.ads.plugins.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * ADX: the config Unity gives (per source an AdxConfig), and the adapter of each configured
 * source, created and initialised by init once MAX is initialised.
 */
public final class AdxManager {

  private static final AdxManager INSTANCE = new AdxManager();

  /**
   * True once at least one source's adapter was created.
   */
  public volatile boolean enabled;
  private final Map<AdxSource, AdxConfig> configs = new HashMap<>();
  private final Map<AdxSource, AdxAdBaseAdapter> adapters = new HashMap<>();

  private AdxManager() {
  }

  public static AdxManager instance() {
    return INSTANCE;
  }

  /**
   * Unity's ADX config: a JSON object from source name (e.g. "TRADPLUS") to its AdxConfig.
   */
  public synchronized void setAdxConfig(String json) {
    Map<String, AdxConfig> parsed = Utils.rawGson.fromJson(json, new TypeToken<Map<String, AdxConfig>>() {
    }.getType());
    // Configs are replaced, not merged: a source left out of the new JSON loses its config. An
    // unknown source name makes valueOf throw, which leaves only the entries put before it.
    configs.clear();
    for (Map.Entry<String, AdxConfig> entry : parsed.entrySet()) {
      configs.put(AdxSource.valueOf(entry.getKey()), entry.getValue());
    }
  }

  public synchronized AdxConfig getAdxConfig(AdxSource source) {
    return configs.get(source);
  }

  public synchronized AdxAdBaseAdapter getAdapter(AdxSource source) {
    return adapters.get(source);
  }

  public synchronized boolean isAdxNetwork(String networkName) {
    // The custom adapter's own MAX network name counts as ADX, as does the network name of any
    // created adapter.
    if ("AdxCustomAdapter".equals(networkName)) {
      return true;
    }
    for (AdxAdBaseAdapter adapter : adapters.values()) {
      if (adapter.getNetworkName().equals(networkName)) {
        return true;
      }
    }
    return false;
  }

  public synchronized AdxBaseAd<?> findCacheAd(AdxSource source, int adFormat, String unitId) {
    AdxAdBaseAdapter adapter = adapters.get(source);
    return adapter == null ? null : adapter.findCacheAd(adFormat, unitId);
  }

  public void init(Application application) {
    synchronized (this) {
      adapters.clear();
      // Only sources with a config are considered, and createAdapter returns an adapter only for
      // TRADPLUS, so any other configured source is skipped.
      for (AdxSource source : configs.keySet()) {
        AdxAdBaseAdapter adapter = createAdapter(source);
        if (adapter != null) {
          adapters.put(source, adapter);
        }
      }
      enabled = !adapters.isEmpty();
    }
    // The adapters are started after the lock is released, so lookups are not held up while
    // adapter init runs.
    AdxUtils.log("init, enabled=" + enabled + ", sources=" + adapters.keySet());
    for (AdxAdBaseAdapter adapter : adapters.values()) {
      adapter.init(application);
    }
  }

  private AdxAdBaseAdapter createAdapter(AdxSource source) {
    return source == AdxSource.TRADPLUS ? new TradPlusAdapter() : null;
  }
}
