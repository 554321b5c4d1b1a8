package com.dorrinex.purchasing;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Pass-through to PurchaseService: every method forwards its arguments unchanged and adds no
 * checks.
 */
public final class PurchaseController implements IStoreBridge {
    private final PurchaseService mService;

    /**
     * The service is bound to whatever UnityPlayer.currentActivity holds at construction. Build
     * this only once Unity's activity is in place.
     */
    public PurchaseController(IGlobalPurchaseCallback callback) {
        mService = new PurchaseService(getContext(), callback);
    }

    /**
     * Despite its name, this returns the current Unity activity, read at call time.
     */
    private static Activity getContext() {
        return UnityPlayer.currentActivity;
    }

    @Override
    public void acknowledgePurchase(String purchaseToken, String productId, IAcknowledgeCallback callback) {
        mService.acknowledgePurchase(purchaseToken, productId, callback);
    }

    @Override
    public void connect(int platform, String publicKey, IConnectionCallback callback) {
        mService.connect(platform, publicKey, callback);
    }

    @Override
    public void consumePurchase(String purchaseToken, String productId, IAcknowledgeCallback callback) {
        mService.consumePurchase(purchaseToken, productId, callback);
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
    public void purchaseProduct(String productId, boolean isSubscription) {
        mService.purchaseProduct(productId, isSubscription);
    }

    @Override
    public void queryBillingConfig(IBillingConfigQueryCallback queryCallback) {
        mService.queryBillingConfig(queryCallback);
    }

    @Override
    public void queryProductDetails(String[] subsIds, String[] subsTypes, IQuerySkuDetailCallback queryCallback) {
        mService.queryProductDetails(subsIds, subsTypes, queryCallback);
    }

    @Override
    public void queryPurchases(IQueryPurchaseCallback callback) {
        mService.queryPurchases(callback);
    }
}
