/*
 * Most results come back through the callback argument; purchaseProduct takes none, its outcome
 * reaching the IGlobalPurchaseCallback that PurchaseController is built with, while isConnected
 * and isSubscriptionValid answer directly. The example connects before any other call, passing an
 * android.util.Log priority as logLevel.
 */
package com.dorrinex.purchasing;

/**
 * The store operations Unity calls, implemented by PurchaseService and forwarded by
 * PurchaseController.
 */
public interface IStoreBridge {
    void acknowledgePurchase(String purchaseToken, String orderId, IAcknowledgeCallback callback);

    void connect(int logLevel, String publicKey, IConnectionCallback callback);

    void consumePurchase(String purchaseToken, String orderId, IAcknowledgeCallback callback);

    void getSubscriptionState(String productId, IQuerySubscriptionStateCallback callback);

    boolean isConnected();

    boolean isSubscriptionValid(String productId);

    void makeUpOrder(IMakeUpCallback callback);

    void purchaseProduct(String productId, boolean offerPersonalized);

    void queryBillingConfig(IBillingConfigQueryCallback callback);

    void queryProductDetails(String[] iap, String[] subs, IQuerySkuDetailCallback callback);

    void queryPurchases(IQueryPurchaseCallback callback);
}
