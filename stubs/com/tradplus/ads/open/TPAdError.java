// Stand-in for the TradPlus SDK (ad service, not served on Maven Central): only what we call.
package com.tradplus.ads.open;

public class TPAdError {
    private final int mCode;
    private final String mMsg;

    TPAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMsg() {
        return mMsg;
    }
}
