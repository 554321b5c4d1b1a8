// Stand-in for the AppLovin MAX SDK (com.applovin.*), an ad service not served on Maven Central:
// only the members this library calls. Loads fill from the waterfall data file stubs/max_waterfall.json.
package com.applovin.mediation;

public class MaxMediatedNetworkInfo {
    private final String mName;

    public MaxMediatedNetworkInfo(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
