/*
 * Implements IStoreBridge by passing each call, unchanged, to one PurchaseService. That service is
 * built at construction time from the current Unity activity and the global callback. Return
 * values from the service come straight back to the caller. The class adds no state or checks of
 * its own.
 */
package com.dorrinex.purchasing;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public final class PurchaseController implements IStoreBridge {
    private final PurchaseService mService;

    /**
     * Build this only after Unity has an activity. The service keeps whatever activity exists at
     * this moment, null included, and never reads a newer one.
     */
    public PurchaseController(IGlobalPurchaseCallback callback) {
        mService = new PurchaseService(getCurrentActivity(), callback);
    }

    /**
     * The current Unity activity, read at call time.
     */
    private static Activity getCurrentActivity() {
        // Reads the static activity field that UnityPlayer keeps.
        return UnityPlayer.currentActivity;
    }

    @Override
    public void acknowledgePurchase(String purchaseToken, String orderId, IAcknowledgeCallback callback) {
        mService.acknowledgePurchase(purchaseToken, orderId, callback);
    }

    @Override
    public void connect(int logLevel, String publicKey, IConnectionCallback callback) {
        mService.connect(logLevel, publicKey, callback);
    }

    @Override
    public void consumePurchase(String purchaseToken, String orderId, IAcknowledgeCallback callback) {
        mService.consumePurchase(purchaseToken, orderId, callback);
    }

    @Override
    public void getSubscriptionState(String productId, IQuerySubscriptionStateCallback callback) {
        mService.getSubscriptionState(productId, callback);
    }

    @Override
    public boolean isConnected() {
        return mService.isConnected();
    }

    @Override
    public boolean isSubscriptionValid(String productId) {
        return mService.isSubscriptionValid(productId);
    }

    @Override
    public void makeUpOrder(IMakeUpCallback callback) {
        mService.makeUpOrder(callback);
    }

    @Override
    public void purchaseProduct(String productId, boolean offerPersonalized) {
        mService.purchaseProduct(productId, offerPersonalized);
    }

    @Override
    public void queryBillingConfig(IBillingConfigQueryCallback queryCallback) {
        mService.queryBillingConfig(queryCallback);
    }

    @Override
    public void queryProductDetails(String[] iap, String[] subs, IQuerySkuDetailCallback queryCallback) {
        mService.queryProductDetails(iap, subs, queryCallback);
    }

    @Override
    public void queryPurchases(IQueryPurchaseCallback callback) {
        mService.queryPurchases(callback);
    }
}
