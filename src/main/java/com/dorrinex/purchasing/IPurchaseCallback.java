/*
 * Reports a purchase flow result: the purchases on success, or a response code and message.
 */
package com.dorrinex.purchasing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface IPurchaseCallback {
    void OnSuccess(List<Purchase> purchases);

    void OnFailed(int responseCode, String errorMsg);
}
