/*
 * init reads the id from the app_usage_device preferences, creating and storing a random UUID only
 * when none is saved, and caches it; getDeviceId returns that cache, null until init has run.
 */
package com.dorrinex.analysis.appusage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable device id: made once and kept in preferences.
 */
public final class DeviceId {
    private static String sDeviceId;

    private DeviceId() {
    }

    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_usage_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but sDeviceId is set right away either way.
            prefs.edit().putString("device_id", id).apply();
        }
        sDeviceId = id;
    }

    public static synchronized String getDeviceId() {
        return sDeviceId;
    }
}
