/*
 * Base for platform back ends. Each public IAnalyticsService method calls an abstract *Internal
 * hook and writes a debug log, tagged with the platform, only when the hook returns true.
 * initialize runs initializeInternal at most once per instance. flushBatchPropertiesTrack is not
 * implemented here, so each subclass must supply it.
 */
package com.dorrinex.analytics.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public abstract class BaseAnalyticsService implements IAnalyticsService {
    public final Platform mPlatform;

    public BaseAnalyticsService(Platform platform) {
        this.mPlatform = platform;
    }

    private void logD(String message) {
        // The log tag is "[AnalyticsService]", and an example message is "[<platform>-Native]
        // initializing", where the platform text comes from Platform.toString().
        Log.d("[AnalyticsService]", String.format("[%s-Native] %s", mPlatform.toString(), message));
    }

    /**
     * Set once by the first initialize call and never reset.
     */
    private boolean isInitialized = false;

    @Override
    public void initialize(Context context) {
        if (isInitialized) return;
        // The flag is set before the hook runs. If the hook returns false or throws,
        // initialization is not tried again on a later call.
        isInitialized = true;

        logD("initializing");
        boolean initSuccess = initializeInternal(context);
        logD("initialized success = " + initSuccess);
    }

    protected abstract boolean initializeInternal(Context context);

    @Override
    public void sendEvent(String eventName, Bundle params) {
        // The hook's result controls only logging. A failure is not reported back to the caller.
        boolean success = sendEventInternal(eventName, params);
        if (success) {
            // A null Bundle is logged as the text "null", so logging cannot throw on it.
            logD(String.format("sendEvent -> name=%s, params={%s}", eventName, params == null ? "null" : params.toString()));
        }
    }

    protected abstract boolean sendEventInternal(String eventName, Bundle params);

    @Override
    public void setAdId(String adId) {
        boolean success = setAdIdInternal(adId);
        if (success) {
            logD(String.format("setAdId -> adId=%s", adId));
        }
    }

    protected abstract boolean setAdIdInternal(String adId);

    @Override
    public void setEventProperty(String key, String value) {
        boolean success = setEventPropertyInternal(key, value);
        if (success) {
            logD(String.format("setEventProperty -> %s=%s", key, value));
        }
    }

    protected abstract boolean setEventPropertyInternal(String key, String value);

    @Override
    public void setFirstTouchTimestamp(long firstTouchTimestamp) {
        boolean success = setFirstTouchTimestampInternal(firstTouchTimestamp);
        if (success) {
            logD(String.format("setFirstTouchTimestamp -> firstTouchTimestamp=%s", firstTouchTimestamp));
        }
    }

    protected abstract boolean setFirstTouchTimestampInternal(long firstTouchTimestamp);

    @Override
    public void setUserId(String userId) {
        boolean success = setUserIdInternal(userId);
        if (success) {
            logD(String.format("setUserId -> userId=%s", userId));
        }
    }

    protected abstract boolean setUserIdInternal(String userId);

    @Override
    public void setUserProperty(String key, String value) {
        boolean success = setUserPropertyInternal(key, value);
        if (success) {
            logD(String.format("setUserProperty -> %s=%s", key, value));
        }
    }

    protected abstract boolean setUserPropertyInternal(String key, String value);

    @Override
    public void setUserPseudoId(String userPseudoId) {
        boolean success = setUserPseudoIdInternal(userPseudoId);
        if (success) {
            logD(String.format("setUserPseudoId -> userPseudoId=%s", userPseudoId));
        }
    }

    protected abstract boolean setUserPseudoIdInternal(String userPseudoId);
}
