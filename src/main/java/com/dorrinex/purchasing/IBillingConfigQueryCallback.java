package com.dorrinex.purchasing;

/**
 * Delivers the billing config, or a failure. Unity implements it.
 */
public interface IBillingConfigQueryCallback {
    void onSuccess(BillingConfigInfo info);

    void onFailed(int errorCode, String message);
}
