package com.dorrinex.purchasing;

/**
 * Receives the outcome of every purchase flow. Unity implements it.
 */
public interface IGlobalPurchaseCallback {
    void OnPurchasedFailed(int errorCode, String msg);

    void OnSuccess(ITransaction transaction);
}
