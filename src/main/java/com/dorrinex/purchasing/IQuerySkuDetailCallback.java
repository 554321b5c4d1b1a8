package com.dorrinex.purchasing;

/**
 * Delivers each product found, then onSucceed; or onFailed. Unity implements it.
 */
public interface IQuerySkuDetailCallback {
    void onLoadData(StoreProduct product);

    void onSucceed();

    void onFailed(int errorCode, String message);
}
