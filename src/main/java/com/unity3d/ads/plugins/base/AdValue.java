/*
 * Immutable revenue of one impression in micros; for example, 1500 micros is 0.0015 of the
 * currency unit. toString is used for logs.
 */
package com.unity3d.ads.plugins.base;

/**
 * The revenue of one impression in micros.
 */
public class AdValue {
    private final long mValueMicros;

    public AdValue(long valueMicros) {
        mValueMicros = valueMicros;
    }

    public long getValueMicros() {
        return mValueMicros;
    }

    @Override
    public String toString() {
        return "AdValue{" + mValueMicros + "}";
    }
}
