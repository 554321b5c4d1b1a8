// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
