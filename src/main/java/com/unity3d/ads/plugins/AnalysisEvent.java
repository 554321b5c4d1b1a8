/*
 * Builds an analytics event whose params are turned into an Android Bundle for
 * PluginManager.sendAnalysisEvent. The constructor used to make a Param fixes its value as a
 * String, Long or Double, and toBundle picks the matching typed put from that type.
 */
package com.unity3d.ads.plugins;

import android.os.Bundle;

/**
 * An analytics event: a name and typed params. Null params are skipped.
 */
public class AnalysisEvent {
    public final String name;
    private final Param[] mParams;

    public AnalysisEvent(String name, Param... params) {
        this.name = name;
        // The varargs array is stored as passed; an explicit null array is allowed and toBundle
        // then returns an empty Bundle.
        this.mParams = params;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (mParams == null) {
            return bundle;
        }
        for (Param param : mParams) {
            if (param == null) {
                continue;
            }
            // The long and double constructor arguments are boxed to Long and Double, which these
            // instanceof checks match.
            if (param.value instanceof Long) {
                bundle.putLong(param.key, (Long) param.value);
            } else if (param.value instanceof Double) {
                bundle.putDouble(param.key, (Double) param.value);
            } else {
                // Only the String constructor leads here, so the cast holds; a null String value
                // is stored under its key as a null string.
                bundle.putString(param.key, (String) param.value);
            }
        }
        return bundle;
    }

    public static class Param {
        public final String key;
        public final Object value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public Param(String key, long value) {
            this.key = key;
            this.value = value;
        }

        public Param(String key, double value) {
            this.key = key;
            this.value = value;
        }
    }
}
