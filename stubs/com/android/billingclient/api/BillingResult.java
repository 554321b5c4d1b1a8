// Stand-in for Play Billing's BillingResult (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

public final class BillingResult {
    private final int mResponseCode;
    private final String mDebugMessage;

    BillingResult(int responseCode, String debugMessage) {
        mResponseCode = responseCode;
        mDebugMessage = debugMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }
}
