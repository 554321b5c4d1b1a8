package com.unity3d.ads.plugins.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.unity3d.ads.plugins.banner.AdSize;

public final class Utils {
    /**
     * Writes values as they are: nulls kept, no HTML escaping.
     */
    public static final Gson rawGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Utils() {
    }

    /**
     * An adaptive banner size for the screen width in dp (height 90 from 728 dp on, else 50), or
     * null when the width is unknown.
     */
    public static AdSize getAdaptiveAdSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics == null || metrics.widthPixels <= 0 || metrics.density <= 0) {
            return null;
        }
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        return new AdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }
}
