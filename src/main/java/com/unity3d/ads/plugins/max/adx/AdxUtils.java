/*
 * Logs with an "[ADX]" prefix and names ad format codes 0, 1 and 2; any other code prints as
 * unknown with its number, e.g. unknown(5).
 */
package com.unity3d.ads.plugins.max.adx;

import com.unity3d.ads.plugins.utils.L;

public final class AdxUtils {

  private AdxUtils() {
  }

  public static void log(String message) {
    L.d("[ADX] " + message);
  }

  public static String getAdFormatLabel(int adFormat) {
    switch (adFormat) {
      case 0:
        return "banner";
      case 1:
        return "interstitial";
      case 2:
        return "reward";
      default:
        return "unknown(" + adFormat + ")";
    }
  }
}
