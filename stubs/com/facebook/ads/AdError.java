// Stand-in for the Audience Network SDK (an ad service reached over the network): only what this library calls.
package com.facebook.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;

    AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}
