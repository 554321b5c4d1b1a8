// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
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
