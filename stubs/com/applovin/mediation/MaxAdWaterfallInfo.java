// Stand-in for the AppLovin MAX SDK (com.applovin.*), an ad service not served on Maven Central:
// only the members this library calls. Loads fill from the waterfall data file stubs/max_waterfall.json.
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
