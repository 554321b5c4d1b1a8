/*
 * Adapts Firebase Analytics to the BaseAnalyticsService hooks: initializeInternal fetches the
 * FirebaseAnalytics instance, and each hook that uses it returns false until that has happened.
 * Events, the user id and user properties go straight to Firebase, while event properties
 * accumulate in one Bundle that is handed over whole as the default event parameters on every
 * change.
 */
package com.dorrinex.analytics;

import android.content.Context;
import android.os.Bundle;

import com.dorrinex.analytics.core.BaseAnalyticsService;
import com.dorrinex.analytics.core.Platform;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics. Firebase has no ad id, pseudo id or first-touch call, and sends user
 * properties one by one, so those hooks return false and there is nothing to flush.
 */
public class FirebaseService extends BaseAnalyticsService {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds every event property set so far; a repeated key overwrites its value, so setting level
     * to 1 and then to 2 leaves level=2 alongside any other keys.
     */
    private final Bundle mEventProperties = new Bundle();

    public FirebaseService() {
        super(Platform.Firebase);
    }

    @Override
    public void flushBatchPropertiesTrack() {
    }

    @Override
    protected boolean initializeInternal(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return true;
    }

    @Override
    protected boolean sendEventInternal(String eventName, Bundle params) {
        // Before initialize, mFirebaseAnalytics is null and the event is refused with false.
        if (mFirebaseAnalytics == null) return false;
        mFirebaseAnalytics.logEvent(eventName, params);
        return true;
    }

    @Override
    protected boolean setAdIdInternal(String adId) {
        return false;
    }

    @Override
    protected boolean setEventPropertyInternal(String key, String value) {
        if (mFirebaseAnalytics == null) return false;
        mEventProperties.putString(key, value);
        // The full Bundle is passed each time, so earlier keys stay in the defaults along with the
        // new one.
        mFirebaseAnalytics.setDefaultEventParameters(mEventProperties);
        return true;
    }

    @Override
    protected boolean setFirstTouchTimestampInternal(long firstTouchTimestamp) {
        return false;
    }

    @Override
    protected boolean setUserIdInternal(String userId) {
        if (mFirebaseAnalytics == null) return false;
        mFirebaseAnalytics.setUserId(userId);
        return true;
    }

    @Override
    protected boolean setUserPropertyInternal(String key, String value) {
        if (mFirebaseAnalytics == null) return false;
        mFirebaseAnalytics.setUserProperty(key, value);
        return true;
    }

    @Override
    protected boolean setUserPseudoIdInternal(String userPseudoId) {
        return false;
    }
}
