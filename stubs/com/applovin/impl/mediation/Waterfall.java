// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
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
import com.applovin.mediation.MaxNetworkResponseInfo.AdLoadState;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterParameters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One load of a unit's waterfall from the data file (system property "max.waterfall", default
 * stubs/max_waterfall.json): networks from the highest eCPM down, each filling or not as the file
 * says ("fill"); an entry naming an "adapter" class asks that class; an attached APS bid joins at
 * its price, an APS error as a failed first entry. The result is posted to the main looper.
 */
public final class Waterfall {
    private static JSONObject sData;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mUnitId;
    private final MaxAdFormat mFormat;
    private final JSONObject mUnit;
    private final List<JSONObject> mEntries = new ArrayList<>();
    private final Map<String, Object> mLocalExtras;
    private final Context mContext;
    private final Result mResult;
    private final List<MaxNetworkResponseInfo> mResponses = new ArrayList<>();
    private int mLastCode;
    private String mLastMessage = "";

    public interface Result {
        void onLoaded(MaxAdImpl ad);

        void onFailed(MaxErrorImpl error);
    }

    public static synchronized JSONObject data() {
        if (sData == null) {
            try {
                // The waterfall comes from this local JSON file, read once per process and cached,
                // while the SDK gets each unit's waterfall from AppLovin's servers.
                File file = new File(System.getProperty("max.waterfall", "stubs/max_waterfall.json"));
                sData = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException("MAX stand-in: cannot read the waterfall data file", e);
            }
        }
        return sData;
    }

    public static void load(String unitId, MaxAdFormat format, Map<String, Object> localExtras, Context context, Result result) {
        try {
            new Waterfall(unitId, format, localExtras, context, result).next(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Waterfall(String unitId, MaxAdFormat format, Map<String, Object> localExtras, Context context, Result result) throws Exception {
        mUnitId = unitId;
        mFormat = format;
        mLocalExtras = localExtras;
        mContext = context;
        mResult = result;
        mUnit = data().getJSONObject("units").optJSONObject(unitId);
        JSONArray networks = mUnit == null ? new JSONArray() : mUnit.getJSONArray("networks");
        for (int i = 0; i < networks.length(); i++) {
            mEntries.add(networks.getJSONObject(i));
        }
        Object bid = localExtras.get("amazon_ad_response");
        if (bid instanceof DTBAdResponse) {
            mEntries.add(new JSONObject().put("name", "APS").put("ecpm", ((DTBAdResponse) bid).getPricePoint())
                    .put("fill", true).put("placement_id", ((DTBAdResponse) bid).getSlotUUID()));
        } else if (localExtras.get("amazon_ad_error") != null) {
            mEntries.add(new JSONObject().put("name", "APS").put("ecpm", Double.MAX_VALUE));
        }
        mEntries.sort((a, b) -> Double.compare(b.optDouble("ecpm"), a.optDouble("ecpm")));
    }

    private void respond(JSONObject entry, AdLoadState state, long latency) {
        Bundle credentials = new Bundle();
        credentials.putString("placement_id", entry.optString("placement_id"));
        credentials.putString("network_name", entry.optString("name"));
        mResponses.add(new MaxNetworkResponseInfo(state, new MaxMediatedNetworkInfo(entry.optString("name")), credentials, latency));
    }

    private void next(int index) {
        if (index >= mEntries.size()) {
            MaxErrorImpl error = new MaxErrorImpl(204, "No Fill", mLastCode, mLastMessage, new MaxAdWaterfallInfo(mResponses));
            mMain.post(() -> mResult.onFailed(error));
            return;
        }
        JSONObject entry = mEntries.get(index);
        String adapterClass = entry.optString("adapter");
        if (adapterClass.isEmpty()) {
            if (entry.optBoolean("fill")) {
                respond(entry, AdLoadState.AD_LOADED, entry.optLong("latency"));
                filled(index, entry, entry.optDouble("ecpm"), entry.optString("name") + "_" + mUnitId, null, null, null);
            } else {
                failed(index, entry, entry.optLong("latency"), 204, entry.optString("name") + ": no fill");
            }
            return;
        }
        Bundle server = new Bundle();
        server.putDouble("floor", entry.optDouble("ecpm"));
        server.putDouble("ceiling", index == 0 ? 0 : mEntries.get(index - 1).optDouble("ecpm"));
        JSONObject reward = mUnit.optJSONObject("reward");
        if (reward != null) {
            server.putString("reward_label", reward.optString("label"));
            server.putInt("reward_amount", reward.optInt("amount"));
        }
        MaxAdapterParameters parameters = new MaxAdapterParameters(mUnitId, mFormat, server, mLocalExtras);
        long start = System.currentTimeMillis();
        MaxAdapter adapter;
        try {
            adapter = (MaxAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            failed(index, entry, 0, -5001, "adapter not found: " + adapterClass);
            return;
        }
        adapter.loadAd(parameters, mContext instanceof Activity ? (Activity) mContext : null, new MaxAdapter.LoadListener() {
            public void onAdLoaded(String creativeId, double ecpm, View bannerView) {
                respond(entry, AdLoadState.AD_LOADED, System.currentTimeMillis() - start);
                filled(index, entry, ecpm, creativeId, adapter, parameters, bannerView);
            }

            public void onAdLoadFailed(int code, String message) {
                failed(index, entry, System.currentTimeMillis() - start, code, message);
            }
        });
    }

    private void failed(int index, JSONObject entry, long latency, int code, String message) {
        respond(entry, AdLoadState.FAILED_TO_LOAD, latency);
        mLastCode = code;
        mLastMessage = message;
        next(index + 1);
    }

    private void filled(int index, JSONObject entry, double ecpm, String creativeId, MaxAdapter adapter,
                        MaxAdapterParameters parameters, View bannerView) {
        for (int i = index + 1; i < mEntries.size(); i++) {
            respond(mEntries.get(i), AdLoadState.AD_LOAD_NOT_ATTEMPTED, 0);
        }
        MaxAdImpl ad = new MaxAdImpl(mUnitId, mFormat, entry.optString("name"), ecpm, creativeId, entry.optString("placement_id"));
        ad.waterfall = new MaxAdWaterfallInfo(mResponses);
        ad.repeatDisplay = entry.optBoolean("repeat_display");
        ad.adapter = adapter;
        ad.adapterParameters = parameters;
        ad.bannerView = bannerView;
        JSONObject reward = mUnit.optJSONObject("reward");
        if (reward != null) {
            ad.rewardLabel = reward.optString("label");
            ad.rewardAmount = reward.optInt("amount");
        }
        mMain.post(() -> mResult.onLoaded(ad));
    }
}
