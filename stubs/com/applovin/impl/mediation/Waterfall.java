// Stand-in for the AppLovin MAX SDK (com.applovin.*), an ad service not served on Maven Central:
// only the members this library calls. Loads fill from the waterfall data file stubs/max_waterfall.json.
package com.applovin.impl.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs a unit's waterfall from the data file (path: system property "max.waterfall", default
 * stubs/max_waterfall.json): networks from the highest eCPM down, each filling or not as the file
 * says ("fill"), an entry naming an "adapter" class asking that class; an attached APS bid joins
 * at its price. The result is posted to the main looper.
 */
public final class Waterfall {
    private static JSONObject sData;

    public interface Result {
        void onLoaded(MaxAdImpl ad);

        void onFailed(MaxErrorImpl error);
    }

    private Waterfall() {
    }

    public static synchronized JSONObject data() {
        if (sData == null) {
            try {
                File file = new File(System.getProperty("max.waterfall", "stubs/max_waterfall.json"));
                sData = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("MAX stand-in: cannot read the waterfall data file", e);
            }
        }
        return sData;
    }

    public static void load(String unitId, MaxAdFormat format, Map<String, Object> localExtras, Context context, Result result) {
        JSONObject unit = data().optJSONObject("units");
        unit = unit == null ? null : unit.optJSONObject(unitId);
        List<JSONObject> entries = new ArrayList<>();
        try {
            JSONArray networks = unit == null ? new JSONArray() : unit.optJSONArray("networks");
            for (int i = 0; networks != null && i < networks.length(); i++) {
                entries.add(networks.getJSONObject(i));
            }
            Object bid = localExtras.get("amazon_ad_response");
            if (bid instanceof DTBAdResponse) {
                DTBAdResponse response = (DTBAdResponse) bid;
                entries.add(new JSONObject().put("name", "APS").put("ecpm", response.getPricePoint())
                        .put("fill", true).put("placement_id", response.getSlotUUID()));
            } else if (localExtras.get("amazon_ad_error") != null) {
                entries.add(new JSONObject().put("name", "APS").put("ecpm", Double.MAX_VALUE).put("fill", false));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        entries.sort((a, b) -> Double.compare(b.optDouble("ecpm"), a.optDouble("ecpm")));
        new Run(unitId, format, unit, entries, localExtras, context, result).next(0);
    }

    private static final class Run {
        final String unitId;
        final MaxAdFormat format;
        final JSONObject unit;
        final List<JSONObject> entries;
        final Map<String, Object> localExtras;
        final Context context;
        final Result result;
        final List<MaxNetworkResponseInfo> responses = new ArrayList<>();
        int lastCode;
        String lastMessage = "";

        Run(String unitId, MaxAdFormat format, JSONObject unit, List<JSONObject> entries, Map<String, Object> localExtras, Context context, Result result) {
            this.unitId = unitId;
            this.format = format;
            this.unit = unit;
            this.entries = entries;
            this.localExtras = localExtras;
            this.context = context;
            this.result = result;
        }

        void respond(JSONObject entry, MaxNetworkResponseInfo.AdLoadState state, long latency) {
            Bundle credentials = new Bundle();
            credentials.putString("placement_id", entry.optString("placement_id"));
            credentials.putString("network_name", entry.optString("name"));
            responses.add(new MaxNetworkResponseInfo(state, new MaxMediatedNetworkInfo(entry.optString("name")), credentials, latency));
        }

        void next(int index) {
            Handler main = new Handler(Looper.getMainLooper());
            if (index >= entries.size()) {
                MaxErrorImpl error = new MaxErrorImpl(204, "No Fill", lastCode, lastMessage, new MaxAdWaterfallInfo(responses));
                main.post(() -> result.onFailed(error));
                return;
            }
            JSONObject entry = entries.get(index);
            String adapterClass = entry.optString("adapter", "");
            if (adapterClass.isEmpty()) {
                if (entry.optBoolean("fill")) {
                    respond(entry, MaxNetworkResponseInfo.AdLoadState.AD_LOADED, entry.optLong("latency"));
                    MaxAdImpl ad = fill(index, entry, entry.optDouble("ecpm"), entry.optString("creative_id", entry.optString("name") + "_" + unitId));
                    main.post(() -> result.onLoaded(ad));
                } else {
                    failed(index, entry, entry.optLong("latency"), entry.optInt("error_code", 204), entry.optString("name") + ": no fill");
                }
                return;
            }
            Bundle server = new Bundle();
            server.putDouble("floor", entry.optDouble("ecpm"));
            server.putDouble("ceiling", index == 0 ? 0 : entries.get(index - 1).optDouble("ecpm"));
            MaxAdapterParameters parameters = new MaxAdapterParameters(unitId, format, server, localExtras);
            long start = System.currentTimeMillis();
            MaxAdapter adapter;
            try {
                adapter = (MaxAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                failed(index, entry, 0, -5001, "adapter not found: " + adapterClass);
                return;
            }
            adapter.loadAd(parameters, context instanceof Activity ? (Activity) context : null, new MaxAdapter.LoadListener() {
                @Override
                public void onAdLoaded(String creativeId, double ecpm, View bannerView) {
                    respond(entry, MaxNetworkResponseInfo.AdLoadState.AD_LOADED, System.currentTimeMillis() - start);
                    MaxAdImpl ad = fill(index, entry, ecpm, creativeId);
                    ad.adapter = adapter;
                    ad.adapterParameters = parameters;
                    ad.bannerView = bannerView;
                    main.post(() -> result.onLoaded(ad));
                }

                @Override
                public void onAdLoadFailed(int code, String message) {
                    failed(index, entry, System.currentTimeMillis() - start, code, message);
                }
            });
        }

        void failed(int index, JSONObject entry, long latency, int code, String message) {
            respond(entry, MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD, latency);
            lastCode = code;
            lastMessage = message;
            next(index + 1);
        }

        MaxAdImpl fill(int index, JSONObject entry, double ecpm, String creativeId) {
            for (int i = index + 1; i < entries.size(); i++) {
                respond(entries.get(i), MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED, 0);
            }
            MaxAdImpl ad = new MaxAdImpl(unitId, format, entry.optString("name"), ecpm, creativeId, entry.optString("placement_id"));
            ad.waterfall = new MaxAdWaterfallInfo(responses);
            ad.repeatDisplay = entry.optBoolean("repeat_display");
            JSONObject reward = unit == null ? null : unit.optJSONObject("reward");
            if (reward != null) {
                ad.rewardLabel = reward.optString("label");
                ad.rewardAmount = reward.optInt("amount");
            }
            return ad;
        }
    }
}
