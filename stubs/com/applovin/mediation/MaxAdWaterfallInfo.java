// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.mediation;

import java.util.List;

/** The networks a load tried, in order. */
public class MaxAdWaterfallInfo {
    private final List<MaxNetworkResponseInfo> mResponses;

    public MaxAdWaterfallInfo(List<MaxNetworkResponseInfo> responses) {
        mResponses = responses;
    }

    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return mResponses;
    }
}
