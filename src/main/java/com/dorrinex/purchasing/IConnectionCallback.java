package com.dorrinex.purchasing;

/**
 * Reports the store connection. Unity implements it.
 */
public interface IConnectionCallback {
    void onSucceed();

    void onFailed(int errorCode, String message);

    void onDisconnected();
}
