/*
 * Stores the time the app was first opened, in a private preferences file reached through
 * AutoInitializer's application context. saveFirstOpenTime writes the value once. getFirstOpenTime
 * reads it and returns 0 before any save.
 */
package com.unity3d.ads.plugins.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.ads.plugins.core.AutoInitializer;

/**
 * The plugins' own preferences.
 */
public final class APrefs {
    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";

    private APrefs() {
    }

    /**
     * The file is looked up on every call rather than cached, so AutoInitializer must already hold
     * the application context.
     */
    private static SharedPreferences prefs() {
        return AutoInitializer.getAppContext().getSharedPreferences("unity_ads_plugins", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the time of the first call only; later calls leave it.
     */
    public static void saveFirstOpenTime() {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(KEY_FIRST_OPEN_TIME)) {
            // apply updates memory at once and writes to disk in the background, so an immediate
            // getFirstOpenTime already sees the value.
            prefs.edit().putLong(KEY_FIRST_OPEN_TIME, System.currentTimeMillis()).apply();
        }
    }

    public static long getFirstOpenTime() {
        return prefs().getLong(KEY_FIRST_OPEN_TIME, 0);
    }
}
