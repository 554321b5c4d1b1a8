package com.dorrinex.purchasing;

import com.android.billingclient.api.BillingConfig;

/**
 * The billing config handed to Unity: the country of the user's Play account.
 */
public class BillingConfigInfo {
    private final String mCountryCode;

    public BillingConfigInfo(BillingConfig config) {
        mCountryCode = config.getCountryCode();
    }

    public String getCountryCode() {
        return mCountryCode;
    }
}
