// Stand-in for Amazon Publisher Services (ad bidding, not served): only what this library calls.
package com.amazon.device.ads;

public class AdError {
    public static final int NO_FILL = 1;
    public static final int NOT_INITIALIZED = 2;
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
