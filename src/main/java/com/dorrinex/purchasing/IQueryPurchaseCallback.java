package com.dorrinex.purchasing;

/**
 * Delivers each owned purchase, then onSucceed; or onFailed. Unity implements it.
 */
public interface IQueryPurchaseCallback {
    void onDataLoad(ITransaction transaction);

    void onSucceed();

    void onFailed(int errorCode, String message);
}
