// Stand-in for Play Billing's BillingConfig (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

public final class BillingConfig {
    private final String mCountryCode;

    BillingConfig(String countryCode) {
        mCountryCode = countryCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }
}
