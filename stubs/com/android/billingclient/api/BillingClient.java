// Stand-in for Play Billing's BillingClient (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// Every answer is posted to the main thread, as the real client delivers its callbacks there.
public class BillingClient {
    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Only four of Play Billing's response codes exist in this stub, with the library's values;
     * codes such as BILLING_UNAVAILABLE or ITEM_ALREADY_OWNED are never returned.
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private final Context mContext;
    private final StandInStore mStore;
    private final PurchasesUpdatedListener mListener;
    private final boolean mAutoReconnect;
    private BillingClientStateListener mStateListener;
    private boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener, boolean autoReconnect) {
        mContext = context;
        mStore = StandInStore.of(context);
        mListener = listener;
        mAutoReconnect = autoReconnect;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;
        private boolean mAutoReconnect;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            mAutoReconnect = true;
            return this;
        }

        /**
         * build checks nothing here, unlike Play Billing, whose build throws
         * IllegalArgumentException when no purchases listener was set or pending purchases were
         * not enabled.
         */
        public BillingClient build() {
            return new BillingClient(mContext, mListener, mAutoReconnect);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /** OK while connected, otherwise SERVICE_DISCONNECTED. */
    private BillingResult status() {
        return mReady ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    public void startConnection(BillingClientStateListener listener) {
        mStateListener = listener;
        mStore.attach(this);
        // Setup always finishes OK here, while the real client can report a failed setup, for
        // example when billing is unavailable.
        mStore.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    /** The store's service went away: with auto reconnection the client is back at once. */
    void onServiceDisconnected() {
        mReady = mAutoReconnect;
        mStore.post(mStateListener::onBillingServiceDisconnected);
    }

    public boolean isReady() {
        return mReady;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult status = status();
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        if (mReady) {
            for (QueryProductDetailsParams.Product product : params.mProducts) {
                ProductDetails details = mStore.product(product.mProductId);
                if (details != null && details.getProductType().equals(product.mProductType)) {
                    found.add(details);
                } else {
                    unfetched.add(new UnfetchedProduct(product.mProductId, UnfetchedProduct.PRODUCT_NOT_FOUND));
                }
            }
        }
        mStore.post(() -> listener.onProductDetailsResponse(status, new QueryProductDetailsResult(found, unfetched)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult status = status();
        List<Purchase> owned = mReady ? mStore.owned(params.mProductType) : new ArrayList<>();
        mStore.post(() -> listener.onQueryPurchasesResponse(status, owned));
    }

    /**
     * The flow ends unpaid (USER_CANCELED, no purchase) unless a test paid for it through
     * StandInStore.pay; a paid purchase is then owned and delivered.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult status = status();
        if (!mReady) return status;
        Purchase paid = mStore.takePayment();
        mStore.post(() -> {
            if (paid == null) {
                mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED,
                        "The user canceled the purchase flow."), null);
                return;
            }
            mStore.own(paid);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(paid);
            mListener.onPurchasesUpdated(status, purchases);
        });
        return status;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult status = status();
        Purchase purchase = mStore.owned(params.mPurchaseToken, false);
        if (mReady && purchase != null) purchase.mAcknowledged = true;
        BillingResult result = mReady && purchase == null ? notOwned() : status;
        mStore.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult status = status();
        Purchase purchase = mReady ? mStore.owned(params.mPurchaseToken, true) : null;
        BillingResult result = mReady && purchase == null ? notOwned() : status;
        mStore.post(() -> listener.onConsumeResponse(result, params.mPurchaseToken));
    }

    private static BillingResult notOwned() {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "The store holds no purchase with this token.");
    }

    /** The country comes from the device locale. */
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        BillingResult status = status();
        BillingConfig config = mReady
                ? new BillingConfig(mContext.getResources().getConfiguration().getLocales().get(0).getCountry())
                : null;
        mStore.post(() -> listener.onBillingConfigResponse(status, config));
    }
}
