/*
 * Fixed record of a loaded MAX ad's revenue fields, read once in the constructor through
 * ApplovinCfg helpers and kept in final fields.
 */
package com.unity3d.ads.plugins.max;

import com.applovin.mediation.MaxAd;

/**
 * What a MAX load hands to Unity: the eCPM (ADX ads report their own), the network and the
 * placements.
 */
public class MaxRevenueAd {
    private final double mEcpm;
    private final String mNetworkName;
    private final String mNetworkPlacement;
    private final String mPlacement;

    public MaxRevenueAd(MaxAd ad) {
        mEcpm = ApplovinCfg.getEcpm(ad);
        mNetworkName = ApplovinCfg.getNetworkName(ad);
        mNetworkPlacement = ApplovinCfg.getNetworkPlacementName(ad);
        mPlacement = ad.getPlacement();
    }

    public double getEcpm() {
        return mEcpm;
    }

    public String getNetworkName() {
        return mNetworkName;
    }

    public String getNetworkPlacement() {
        return mNetworkPlacement;
    }

    public String getPlacement() {
        return mPlacement;
    }

    /**
     * Used for logging; it prints all four fields in declaration order.
     */
    @Override
    public String toString() {
        return "MaxRevenueAd{ecpm=" + mEcpm + ", network=" + mNetworkName + ", networkPlacement=" + mNetworkPlacement
                + ", placement=" + mPlacement + "}";
    }
}
