// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.mediation;

import android.os.Bundle;

/** One network's answer in a waterfall: its state, credentials and latency. */
public class MaxNetworkResponseInfo {
    public enum AdLoadState {AD_LOAD_NOT_ATTEMPTED, AD_LOADED, FAILED_TO_LOAD}

    private final AdLoadState mState;
    private final MaxMediatedNetworkInfo mNetwork;
    private final Bundle mCredentials;
    private final long mLatencyMillis;

    public MaxNetworkResponseInfo(AdLoadState state, MaxMediatedNetworkInfo network, Bundle credentials, long latencyMillis) {
        mState = state;
        mNetwork = network;
        mCredentials = credentials;
        mLatencyMillis = latencyMillis;
    }

    public AdLoadState getAdLoadState() {
        return mState;
    }

    public MaxMediatedNetworkInfo getMediatedNetwork() {
        return mNetwork;
    }

    public Bundle getCredentials() {
        return mCredentials;
    }

    public long getLatencyMillis() {
        return mLatencyMillis;
    }
}
