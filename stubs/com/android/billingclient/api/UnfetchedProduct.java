// Stand-in for Play Billing's UnfetchedProduct (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

public final class UnfetchedProduct {
    static final int PRODUCT_NOT_FOUND = 3;
    private final String mProductId;
    private final int mStatusCode;

    UnfetchedProduct(String productId, int statusCode) {
        mProductId = productId;
        mStatusCode = statusCode;
    }

    public String getProductId() {
        return mProductId;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
