// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.mediation.adapter;

import android.os.Bundle;

import com.applovin.mediation.MaxAdFormat;

import java.util.Map;

/**
 * A custom adapter's request: server parameters "floor" (the entry's eCPM) and "ceiling" (the
 * entry above it, 0 for none), the unit's reward ("reward_label", "reward_amount") where it has
 * one, and the MAX ad's local extras.
 */
public class MaxAdapterParameters {
    private final String mAdUnitId;
    private final MaxAdFormat mFormat;
    private final Bundle mServerParameters;
    private final Map<String, Object> mLocalExtraParameters;
    public String placement;

    public MaxAdapterParameters(String adUnitId, MaxAdFormat format, Bundle serverParameters, Map<String, Object> localExtraParameters) {
        mAdUnitId = adUnitId;
        mFormat = format;
        mServerParameters = serverParameters;
        mLocalExtraParameters = localExtraParameters;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public MaxAdFormat getAdFormat() {
        return mFormat;
    }

    public Bundle getServerParameters() {
        return mServerParameters;
    }

    public Map<String, Object> getLocalExtraParameters() {
        return mLocalExtraParameters;
    }
}
