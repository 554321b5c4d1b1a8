package com.unity3d.ads.plugins.max.adx;

import com.unity3d.ads.plugins.PluginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Mocked eCPMs and load failures per unit id, which Unity sets for tests; they apply in test mode
 * only.
 */
public final class AdxMocker {

  private static final Map<String, Double> mockEcpm = new HashMap<>();
  private static final Map<String, Integer> mockRetryTimes = new HashMap<>();

  private AdxMocker() {
  }

  public static synchronized void setMockEcpm(String unitId, double ecpm) {
    mockEcpm.put(unitId, ecpm);
  }

  public static synchronized void setMockRetryTimes(String unitId, int times) {
    mockRetryTimes.put(unitId, times);
  }

  public static synchronized Double getMockEcpm(String unitId) {
    return PluginManager.isTestMode() ? mockEcpm.get(unitId) : null;
  }

  public static synchronized int getMockRetryTimes(String unitId) {
    Integer times = PluginManager.isTestMode() ? mockRetryTimes.get(unitId) : null;
    return times == null ? 0 : times;
  }
}
