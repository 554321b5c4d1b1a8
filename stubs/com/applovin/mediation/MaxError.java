// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    int getMediatedNetworkErrorCode();

    String getMediatedNetworkErrorMessage();

    MaxAdWaterfallInfo getWaterfall();
}
