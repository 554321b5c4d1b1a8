package com.dorrinex.purchasing;

/**
 * Reports an acknowledge or consume request. Unity implements it.
 */
public interface IAcknowledgeCallback {
    void onSucceed();

    void onFailed(int errorCode, String message);
}
