/*
 * Static glue between MAX mediation objects and ADX ads. An ADX ad is tagged by a creative id made
 * of its source and request unit id. findAdxAd parses that id back and looks the ad up in
 * AdxManager's cache, and the public getters then read eCPM, network and placement from the ad.
 * The load hooks store a MAX request id in the MAX ad's local extra parameters.
 */
package com.unity3d.ads.plugins.max.adx;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.unity3d.ads.plugins.base.BaseAdClient;
import com.unity3d.ads.plugins.max.MaxBannerClient;

import java.util.Objects;
import java.util.UUID;

public class AdxBridge {

  static String generateCreativeId(AdxBaseAd<?> adBaseAd) {
    return adBaseAd.adxSource + "|" + adBaseAd.requestUnitId;
  }

  /**
   * These values match getAdFormat of the banner, interstitial and reward base classes; any other
   * format gives -1.
   */
  static int transferFormat(MaxAdFormat format) {
    if (format == MaxAdFormat.BANNER) {
      return 0;
    } else if (format == MaxAdFormat.INTERSTITIAL) {
      return 1;
    } else if (format == MaxAdFormat.REWARDED) {
      return 2;
    }

    return -1;
  }

  public static double getAdxAdEcpm(MaxAd maxAd) {
    AdxBaseAd<?> adBaseAd = findAdxAd(maxAd);
    if (adBaseAd == null) {
      // -1 stands for no matching ADX ad.
      return -1;
    }
    return adBaseAd.getEcpm();
  }

  private static AdxBaseAd<?> findAdxAd(MaxAd maxAd) {
    AdxSource adxSource;
    String unitId;

    // Any failure makes the lookup return null, such as a null creative id, no '|' in it, or a
    // first part that is not an AdxSource constant name.
    try {
      String[] split = Objects.requireNonNull(maxAd.getCreativeId()).split("\\|");
      adxSource = AdxSource.valueOf(split[0]);
      unitId = split[1];
    } catch (Exception e) {
      return null;
    }
    return AdxManager.instance()
        .findCacheAd(adxSource, transferFormat(maxAd.getFormat()), unitId);
  }

  public static String getNetworkId(MaxAd maxAd) {
    AdxBaseAd<?> adBaseAd = findAdxAd(maxAd);
    if (adBaseAd == null) {
      return null;
    }
    return adBaseAd.getAdNetworkId();
  }

  public static String getNetworkName(MaxAd maxAd) {
    AdxBaseAd<?> adBaseAd = findAdxAd(maxAd);
    if (adBaseAd == null) {
      return null;
    }
    return adBaseAd.getAdNetworkName();
  }

  public static String getPlacementNameForMax(MaxAd maxAd) {
    AdxBaseAd<?> adBaseAd = findAdxAd(maxAd);
    if (adBaseAd == null) {
      return null;
    }
    // Example: an ad served through AdxCustomAdapter yields unified#<source label>#<placement
    // name>; any other network name yields single#<source label>#<placement name>.
    boolean isUnified = "AdxCustomAdapter".equals(maxAd.getNetworkName());
    String typePrefix = isUnified ? "unified" : "single";

    return typePrefix + "#" + adBaseAd.adxSource.getLabel() + "#" + adBaseAd.getAdNetworkPlacementName();
  }

  public static boolean isAdxNetwork(MaxAd maxAd) {
    return AdxManager.instance().isAdxNetwork(maxAd.getNetworkName());
  }

  public static void onLoadMaxBannerAdAtFirstTime(MaxAdView maxAdView) {
    refreshBannerMaxRequestId(maxAdView);
  }

  public static void onLoadMaxInterstitialAd(BaseAdClient adClient, MaxInterstitialAd maxInterstitialAd) {
    // Copies the request_id value the client keeps for this ad unit into the local extra
    // key_max_request_id.
    maxInterstitialAd.setLocalExtraParameter("key_max_request_id", adClient.findValueForKey(maxInterstitialAd.getAdUnitId(), "request_id"));
  }

  public static void onLoadMaxRewardAd(BaseAdClient adClient, MaxRewardedAd maxRewardedAd) {
    maxRewardedAd.setLocalExtraParameter("key_max_request_id", adClient.findValueForKey(maxRewardedAd.getAdUnitId(), "request_id"));
  }

  public static void onMaxAdLoaded(MaxAd maxAd) {
    MaxAdFormat adFormat = maxAd.getFormat();
    if (adFormat == MaxAdFormat.BANNER || adFormat == MaxAdFormat.MREC || adFormat == MaxAdFormat.LEADER) {
      MaxAdView bannerView = MaxBannerClient.getBannerView(maxAd.getAdUnitId());
      if (bannerView != null) {
        // Banners get a new id after each load, so the following load carries its own id. Only
        // TRADPLUS banner ads are then shown from here.
        refreshBannerMaxRequestId(bannerView);

        AdxBaseBanner adBaseAd = (AdxBaseBanner) findAdxAd(maxAd);
        if (adBaseAd != null && adBaseAd.adxSource == AdxSource.TRADPLUS) {
          adBaseAd.show();
        }
      }
    }
  }

  private static void refreshBannerMaxRequestId(MaxAdView maxAdView) {
    maxAdView.setLocalExtraParameter("key_max_request_id", UUID.randomUUID().toString() + "_" + System.currentTimeMillis());
  }
}
