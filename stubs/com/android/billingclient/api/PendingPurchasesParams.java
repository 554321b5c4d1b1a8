// Stand-in for Play Billing's PendingPurchasesParams (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

// The stand-in keeps pending purchases as they come (only tests make any), so these switches
// change nothing.
public final class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enablePrepaidPlans() {
            return this;
        }

        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
