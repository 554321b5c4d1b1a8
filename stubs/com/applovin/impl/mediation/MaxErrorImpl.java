// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

/**
 * A fixed record of a MAX error; the short constructor sets no network details and no waterfall.
 */
public class MaxErrorImpl implements MaxError {
    private final int mCode;
    private final String mMessage;
    private final int mNetworkCode;
    private final String mNetworkMessage;
    private final MaxAdWaterfallInfo mWaterfall;

    public MaxErrorImpl(int code, String message) {
        this(code, message, 0, "", null);
    }

    public MaxErrorImpl(int code, String message, int networkCode, String networkMessage, MaxAdWaterfallInfo waterfall) {
        mCode = code;
        mMessage = message;
        mNetworkCode = networkCode;
        mNetworkMessage = networkMessage;
        mWaterfall = waterfall;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getMediatedNetworkErrorCode() {
        return mNetworkCode;
    }

    public String getMediatedNetworkErrorMessage() {
        return mNetworkMessage;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return mWaterfall;
    }
}
