/*
 * Immutable IErrorClient built through two factories. The short one is for errors raised by this
 * code, with no network detail. The long one is for errors that carry the ad network's own code
 * and message plus the load-latency JSON.
 */
package com.unity3d.ads.plugins.base;

import com.unity3d.ads.plugins.IErrorClient;

public class ErrorClient implements IErrorClient {
    private final int mCode;
    private final String mMessage;
    private final int mNetworkCode;
    private final String mNetworkMessage;
    private final String mLoadLatency;

    private ErrorClient(int code, String message, int networkCode, String networkMessage, String loadLatency) {
        mCode = code;
        mMessage = message;
        mNetworkCode = networkCode;
        mNetworkMessage = networkMessage;
        mLoadLatency = loadLatency;
    }

    public static IErrorClient create(int code, String message) {
        // A network code of 0 and a null network message and latency mark an error with no network
        // detail.
        return new ErrorClient(code, message, 0, null, null);
    }

    public static IErrorClient create(int code, String message, int networkCode, String networkMessage, String loadLatency) {
        return new ErrorClient(code, message, networkCode, networkMessage, loadLatency);
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public int getNetworkCode() {
        return mNetworkCode;
    }

    @Override
    public String getNetworkMessage() {
        return mNetworkMessage;
    }

    @Override
    public String getLoadLatency() {
        return mLoadLatency;
    }

    @Override
    public String toString() {
        // The load latency is not part of the log string.
        return "ErrorClient{" + mCode + ", " + mMessage + ", " + mNetworkCode + " " + mNetworkMessage + "}";
    }
}
