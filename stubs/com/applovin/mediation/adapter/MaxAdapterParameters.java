// Stand-in for the AppLovin MAX SDK (com.applovin.*), an ad service not served on Maven Central:
// only the members this library calls. Loads fill from the waterfall data file stubs/max_waterfall.json.
package com.applovin.mediation.adapter;

import android.os.Bundle;

import com.applovin.mediation.MaxAdFormat;

import java.util.Map;

/**
 * What a custom adapter is asked with: the MAX unit and format, the entry's server parameters
 * (its floor eCPM "floor" and the eCPM of the entry above it, "ceiling", 0 for none) and the
 * local extras set on the MAX ad.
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
