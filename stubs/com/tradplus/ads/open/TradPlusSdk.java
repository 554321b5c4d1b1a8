// Stand-in for the TradPlus SDK (ad service, not served on Maven Central): only what the ADX
// TRADPLUS source calls. Ads fill from the data file stubs/tradplus_ads.json (system property
// "tradplus.ads"); every answer is posted to the main looper.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

/** Initialising with an app id succeeds; without one it fails, and loads fail until it succeeds. */
public final class TradPlusSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static JSONObject sUnits;
    private static boolean sInitialized;

    public interface InitListener {
        void onInitResult(boolean success);
    }

    private TradPlusSdk() {
    }

    public static void initSdk(Context context, String appId, InitListener listener) {
        boolean success = appId != null && !appId.isEmpty();
        sInitialized |= success;
        MAIN.post(() -> listener.onInitResult(success));
    }

    private static synchronized JSONObject units() {
        if (sUnits == null) {
            try {
                File file = new File(System.getProperty("tradplus.ads", "stubs/tradplus_ads.json"));
                sUnits = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONObject("units");
            } catch (Exception e) {
                throw new IllegalStateException("TradPlus stand-in: cannot read its data file", e);
            }
        }
        return sUnits;
    }

    /** Data of a unit, or null for an unknown one. */
    static JSONObject unit(String unitId) {
        return units().optJSONObject(unitId);
    }

    /** One load of a unit: its fill as the data says ("fill"), or an error. */
    static void load(String unitId, TPAdListener listener, Consumer<TPAdInfo> loaded) {
        JSONObject unit = unit(unitId);
        MAIN.post(() -> {
            if (!sInitialized) {
                listener.onAdFailed(new TPAdError(1, "SDK not initialized"));
            } else if (unit == null || !unit.optBoolean("fill")) {
                listener.onAdFailed(new TPAdError(12, "No fill"));
            } else {
                TPAdInfo info = new TPAdInfo(unitId, unit.optString("network"), unit.optString("network_id"),
                        unit.optString("placement"), unit.optDouble("ecpm"));
                loaded.accept(info);
                listener.onAdLoaded(info);
            }
        });
    }
}
