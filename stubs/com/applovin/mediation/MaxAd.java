// Stand-in for the AppLovin MAX SDK (com.applovin.*), an ad service not served on Maven Central:
// only the members this library calls. Loads fill from the waterfall data file stubs/max_waterfall.json.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    /** Revenue of one impression (eCPM / 1000). */
    double getRevenue();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getCreativeId();

    String getDspId();

    String getDspName();

    MaxAdWaterfallInfo getWaterfall();
}
