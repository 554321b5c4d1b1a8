// Stand-in for the Play Store app that Play Billing (com.android.billingclient.api) talks to; the
// real store cannot run here. An in-memory store, one per application: its products come from
// catalogue.json beside this file (read from the project directory, where Maven runs), it owns no
// purchase and answers every purchase flow unpaid. Only test code can pay, through pay().
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class StandInStore {
    static final String CATALOGUE = "stubs/com/android/billingclient/api/catalogue.json";
    private static final Map<Context, StandInStore> sStores = new WeakHashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ProductDetails> mCatalogue = new LinkedHashMap<>();
    /** Owned purchases by purchase token. */
    private final Map<String, Purchase> mOwned = new LinkedHashMap<>();
    private final List<BillingClient> mClients = new ArrayList<>();
    private Purchase mPayment;

    private StandInStore() {
        try {
            JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
            for (String type : new String[]{BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS}) {
                JSONArray products = catalogue.getJSONArray(type);
                for (int i = 0; i < products.length(); i++) {
                    ProductDetails details = new ProductDetails(products.getJSONObject(i), type);
                    mCatalogue.put(details.getProductId(), details);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the store catalogue " + CATALOGUE, e);
        }
    }

    static synchronized StandInStore of(Context context) {
        Context app = context.getApplicationContext();
        StandInStore store = sStores.get(app);
        if (store == null) {
            store = new StandInStore();
            sStores.put(app, store);
        }
        return store;
    }

    /** Test hook: the next purchase flow is paid, and ends with this purchase (signed by the test). */
    public static void pay(Context context, Purchase purchase) {
        of(context).mPayment = purchase;
    }

    /** Test hook: the store's billing service drops every client's connection. */
    public static void disconnect(Context context) {
        for (BillingClient client : of(context).mClients) {
            client.onServiceDisconnected();
        }
    }

    void post(Runnable action) {
        mHandler.post(action);
    }

    void attach(BillingClient client) {
        if (!mClients.contains(client)) mClients.add(client);
    }

    ProductDetails product(String productId) {
        return mCatalogue.get(productId);
    }

    Purchase takePayment() {
        Purchase payment = mPayment;
        mPayment = null;
        return payment;
    }

    void own(Purchase purchase) {
        mOwned.put(purchase.getPurchaseToken(), purchase);
    }

    /** The owned purchase with this token, or null; consume removes it. */
    Purchase owned(String purchaseToken, boolean consume) {
        return consume ? mOwned.remove(purchaseToken) : mOwned.get(purchaseToken);
    }

    /** Owned purchases whose first product is of this type. */
    List<Purchase> owned(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : mOwned.values()) {
            ProductDetails details = mCatalogue.get(purchase.getProducts().get(0));
            if (details != null && details.getProductType().equals(productType)) result.add(purchase);
        }
        return result;
    }
}
