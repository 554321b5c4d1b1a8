// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which Maven Central does
// not serve and which needs Google Play services. Only the calls FirebaseService makes: it keeps what
// it receives in memory and logs it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    public final List<String> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();
    public Bundle defaultEventParameters = new Bundle();
    public String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void setDefaultEventParameters(Bundle parameters) {
        defaultEventParameters = new Bundle(parameters);
    }
}
