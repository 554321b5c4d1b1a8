/*
 * Static helpers that turn AppLovin MAX ads and errors into the plugin's error clients, extra
 * parameters and revenue numbers. Ads from the ADX network are routed through AdxBridge for name,
 * id, placement and eCPM, and all other ads use the MaxAd values. For load failures, the mediation
 * waterfall is turned into a JSON latency report attached to the error. Banner sizes are mapped to
 * MAX ad formats here, and MaxBannerClient relies on that mapping.
 */
package com.unity3d.ads.plugins.max;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.sdk.AppLovinSdk;
import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.base.ExtraParams;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.max.adx.AdxBridge;
import com.unity3d.ads.plugins.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ApplovinCfg {

    /**
     * Shared platform identity that MaxBannerClient passes to its base class.
     */
    public static final Platform sPlatform = new Platform(50027, "Applovin_Max");

    public static final String KEY_MAX_REQUEST_ID = "key_max_request_id";

    /**
     * Throwing keeps this static holder from being instantiated, even through reflection.
     */
    private ApplovinCfg() {
        throw new UnsupportedOperationException();
    }

    public static IErrorClient ToErrorClient(MaxError error) {
        return ErrorClient.create(error.getCode(), error.getMessage(), error.getMediatedNetworkErrorCode(), error.getMediatedNetworkErrorMessage(), null);
    }

    /**
     * Same as ToErrorClient, but also passes the waterfall latency JSON, which may be null, as the
     * last argument.
     */
    public static IErrorClient ToErrorClientForAdLoadFailed(MaxError error) {
        return ErrorClient.create(error.getCode(), error.getMessage(), error.getMediatedNetworkErrorCode(), error.getMediatedNetworkErrorMessage(),
                buildAdLoadLatency(error.getWaterfall()));
    }

    /**
     * Returns null when the waterfall or its response list is null, when latency sending is off,
     * or when every response is null. Otherwise it returns a JSON array with one map per non-null
     * response. For example, a loaded response of 120 ms and a failed one of 300 ms give two
     * entries: latency 120 with load_status -2, and latency 300 with load_status -3.
     */
    static String buildAdLoadLatency(MaxAdWaterfallInfo waterfall) {
        if (waterfall == null) {
            return null;
        }
        if (!PluginManager.isSendLoadLatency()) {
            return null;
        }
        List<MaxNetworkResponseInfo> networkResponses = waterfall.getNetworkResponses();
        if (networkResponses == null) {
            return null;
        }
        List<Map<String, Object>> networkRequests = new ArrayList<>();
        for (MaxNetworkResponseInfo networkResponse : networkResponses) {
            if (networkResponse == null) {
                continue;
            }
            int loadStatus;
            // The load state is encoded as -2 for loaded, -3 for failed, -1 for not attempted and
            // 0 for any other state.
            switch (networkResponse.getAdLoadState()) {
                case AD_LOADED:
                    loadStatus = -2;
                    break;

                case FAILED_TO_LOAD:
                    loadStatus = -3;
                    break;

                case AD_LOAD_NOT_ATTEMPTED:
                    loadStatus = -1;
                    break;

                default:
                    loadStatus = 0;
            }
            Map<String, Object> value = new HashMap<>();
            String networkName = null;
            MaxMediatedNetworkInfo mediatedNetwork = networkResponse.getMediatedNetwork();
            if (mediatedNetwork != null) {
                networkName = mediatedNetwork.getName();
            }
            Bundle credentials = networkResponse.getCredentials();
            if (credentials != null) {
                // placement_id is present only when credentials exist, and it defaults to an empty
                // string.
                value.put("placement_id", credentials.getString("placement_id", ""));
                // The name from the credentials is used only when the mediated network is missing
                // or has an empty name, so network_name can still be null.
                if (TextUtils.isEmpty(networkName)) {
                    networkName = credentials.getString("network_name");
                }
            }
            value.put("network_name", networkName);
            value.put("latency", networkResponse.getLatencyMillis());
            value.put("load_status", loadStatus);
            networkRequests.add(value);
        }
        if (networkRequests.isEmpty()) {
            return null;
        }
        return Utils.rawGson.toJson(networkRequests);
    }

    public static ExtraParams buildExtraParams(MaxAd ad) {
        ExtraParams extra = new ExtraParams();

        // placement_name is put even when null, unlike the network fields below, which are added
        // only when non-empty.
        extra.put("placement_name", ad.getPlacement());

        String networkName = getNetworkName(ad);
        if (!TextUtils.isEmpty(networkName)) {
            extra.put("network_name", networkName);
        }
        // Outside the ADX path getNetworkId returns null, so network_id is set only for ADX ads.
        String networkId = getNetworkId(ad);
        if (!TextUtils.isEmpty(networkId)) {
            extra.put("network_id", networkId);
        }
        String networkPlacementName = getNetworkPlacementName(ad);
        if (!TextUtils.isEmpty(networkPlacementName)) {
            extra.put("network_placement", networkPlacementName);
        }

        if (PluginManager.isTestMode()) {
            extra.put("creative_id", ad.getCreativeId());
            extra.put("dspId", ad.getDspId());
            extra.put("dspName", ad.getDspName());
        }
        return extra;
    }

    /**
     * Width matters only for the exact 320x50 case, and otherwise height picks the format. For
     * example, 300x50 gives LEADER, 300x250 gives MREC, and anything taller than 250, such as
     * 320x480, falls back to BANNER.
     */
    public static MaxAdFormat getBannerFormat(int width, int height) {
        if (width == 320 && height == 50) {
            return MaxAdFormat.BANNER;
        }
        if (height <= 100) {
            return MaxAdFormat.LEADER;
        }
        if (height <= 250) {
            return MaxAdFormat.MREC;
        }
        return MaxAdFormat.BANNER;
    }

    public static double getEcpm(MaxAd ad) {
        if (AdxBridge.isAdxNetwork(ad)) {
            return AdxBridge.getAdxAdEcpm(ad);
        }
        // Per-impression revenue is scaled by 1000, so 0.002 becomes 2.0.
        return ad.getRevenue() * 1000;
    }

    public static long getRevenueInMicros(MaxAd ad) {
        // The cast truncates toward zero: an eCPM of 2.0 gives 2000, and an eCPM of 0.0005 gives
        // 0.
        return (long) (getEcpm(ad) * 1000);
    }

    public static boolean isFacebookNetwork(String networkName) {
        // This is an exact, case-sensitive match against two names, and null gives false.
        return Arrays.asList("Facebook", "Facebook Native").contains(networkName);
    }

    static String getNetworkName(MaxAd ad) {
        if (AdxBridge.isAdxNetwork(ad)) {
            return AdxBridge.getNetworkName(ad);
        }
        return ad.getNetworkName();
    }

    static String getNetworkId(MaxAd ad) {
        if (AdxBridge.isAdxNetwork(ad)) {
            return AdxBridge.getNetworkId(ad);
        }
        return null;
    }

    static String getNetworkPlacementName(MaxAd ad) {
        if (AdxBridge.isAdxNetwork(ad)) {
            return AdxBridge.getPlacementNameForMax(ad);
        }
        return ad.getNetworkPlacement();
    }

    public static void showDebug(Context context) {
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }
}
