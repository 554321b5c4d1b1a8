// Stand-in for Play Billing's QueryProductDetailsResult (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> mFound;
    private final List<UnfetchedProduct> mUnfetched;

    QueryProductDetailsResult(List<ProductDetails> found, List<UnfetchedProduct> unfetched) {
        mFound = found;
        mUnfetched = unfetched;
    }

    public List<ProductDetails> getProductDetailsList() {
        return mFound;
    }

    public List<UnfetchedProduct> getUnfetchedProductList() {
        return mUnfetched;
    }
}
