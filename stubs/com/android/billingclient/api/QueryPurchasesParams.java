// Stand-in for Play Billing's QueryPurchasesParams (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    final String mProductType;

    private QueryPurchasesParams(String productType) {
        mProductType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mProductType;

        public Builder setProductType(String productType) {
            mProductType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(mProductType);
        }
    }
}
