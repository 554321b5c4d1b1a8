// Stand-in for Play Billing's BillingConfigResponseListener (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
