// Stand-in for the TradPlus SDK (ad service, not served on Maven Central): only what we call.
package com.tradplus.ads.open;

/** A filled ad: the network that filled it, its placement there and the eCPM. */
public class TPAdInfo {
    public final String tpAdUnitId;
    public final String adSourceName;
    public final String adNetworkId;
    public final String adSourceId;
    public final double ecpm;

    TPAdInfo(String tpAdUnitId, String adSourceName, String adNetworkId, String adSourceId, double ecpm) {
        this.tpAdUnitId = tpAdUnitId;
        this.adSourceName = adSourceName;
        this.adNetworkId = adNetworkId;
        this.adSourceId = adSourceId;
        this.ecpm = ecpm;
    }
}
