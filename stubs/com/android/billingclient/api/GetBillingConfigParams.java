// Stand-in for Play Billing's GetBillingConfigParams (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

public final class GetBillingConfigParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
