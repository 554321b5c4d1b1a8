/*
 * Adapts the ThinkingData SDK to BaseAnalyticsService: initializeInternal builds the shared
 * instance from two manifest meta-data keys, and every hook returns false while mInstance is null.
 * Events become JSON properties, event properties become super properties, the ad id and
 * first-touch time are written with user_setOnce, the user id maps to login and the pseudo id to
 * identify. User properties pile up in mBatchProperties until flushBatchPropertiesTrack sends
 * them, and the synchronized setter and flush share one lock over that batch.
 */
package com.dorrinex.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.dorrinex.analytics.core.BaseAnalyticsService;
import com.dorrinex.analytics.core.Platform;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThinkingData. The app id and server URL come from the game's manifest meta-data. User
 * properties are batched and sent in one user_set call by flushBatchPropertiesTrack.
 */
public class ThinkingDataService extends BaseAnalyticsService {
    public static final String META_APP_ID = "thinkingdata.app_id";
    public static final String META_SERVER_URL = "thinkingdata.server_url";

    private ThinkingAnalyticsSDK mInstance;
    /**
     * Replaced with a new object after each flush rather than cleared, so the object passed to
     * user_set is never written again here.
     */
    private JSONObject mBatchProperties = new JSONObject();

    public ThinkingDataService() {
        super(Platform.ThinkingData);
    }

    @Override
    public synchronized void flushBatchPropertiesTrack() {
        // Does nothing before initialize or when the batch is empty; setting vip to 1 and then 2
        // leaves the single key vip=2, sent in one call.
        if (mInstance == null || mBatchProperties.length() == 0) return;
        mInstance.user_set(mBatchProperties);
        mBatchProperties = new JSONObject();
    }

    @Override
    protected boolean initializeInternal(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none, which counts as both keys missing.
            String appId = metaData == null ? null : metaData.getString(META_APP_ID);
            String serverUrl = metaData == null ? null : metaData.getString(META_SERVER_URL);
            // Both values are required; with either absent, mInstance stays null, so every later
            // hook returns false.
            if (appId == null || serverUrl == null) {
                Log.w("[AnalyticsService]", "ThinkingData app id or server url missing in manifest meta-data");
                return false;
            }
            mInstance = ThinkingAnalyticsSDK.sharedInstance(context, appId, serverUrl);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean sendEventInternal(String eventName, Bundle params) {
        if (mInstance == null) return false;
        JSONObject properties = new JSONObject();
        try {
            if (params != null) {
                for (String key : params.keySet()) {
                    // Values keep their stored type: the example's int level 2 becomes the number
                    // 2. A JSONException, such as for a NaN or infinite double, drops the whole
                    // event and returns false.
                    properties.put(key, params.get(key));
                }
            }
        } catch (JSONException e) {
            return false;
        }
        mInstance.track(eventName, properties);
        return true;
    }

    @Override
    protected boolean setAdIdInternal(String adId) {
        return setOnce("ad_id", adId);
    }

    @Override
    protected boolean setEventPropertyInternal(String key, String value) {
        if (mInstance == null) return false;
        // Each call passes a one-key object holding only this property.
        mInstance.setSuperProperties(put(new JSONObject(), key, value));
        return true;
    }

    @Override
    protected boolean setFirstTouchTimestampInternal(long firstTouchTimestamp) {
        return setOnce("first_touch_timestamp", firstTouchTimestamp);
    }

    @Override
    protected boolean setUserIdInternal(String userId) {
        if (mInstance == null) return false;
        mInstance.login(userId);
        return true;
    }

    @Override
    protected synchronized boolean setUserPropertyInternal(String key, String value) {
        if (mInstance == null) return false;
        put(mBatchProperties, key, value);
        return true;
    }

    @Override
    protected boolean setUserPseudoIdInternal(String userPseudoId) {
        if (mInstance == null) return false;
        mInstance.identify(userPseudoId);
        return true;
    }

    private boolean setOnce(String key, Object value) {
        if (mInstance == null) return false;
        // A one-key object goes to user_setOnce, for both ad_id and first_touch_timestamp.
        mInstance.user_setOnce(put(new JSONObject(), key, value));
        return true;
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
            // keys are never null here
        }
        return object;
    }
}
