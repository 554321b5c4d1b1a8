// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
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
