// Stand-in for Amazon Publisher Services (com.amazon.device.ads.*), an ad bidding SDK not served on
// Maven Central: only the members this library calls. Bids come from the "aps" prices (slot -> eCPM)
// in the waterfall data file stubs/max_waterfall.json.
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
