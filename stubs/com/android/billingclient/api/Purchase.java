// Stand-in for Play Billing's Purchase (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Read from its signed JSON: orderId, productIds (array), purchaseToken, purchaseState (a
// PurchaseState value) and acknowledged. The store flips the acknowledged mark it holds.
public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final String mOrderId;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    private final List<String> mProducts = new ArrayList<>();
    boolean mAcknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mOrderId = json.optString("orderId", null);
        mPurchaseToken = json.getString("purchaseToken");
        mPurchaseState = json.getInt("purchaseState");
        mAcknowledged = json.optBoolean("acknowledged");
        JSONArray products = json.getJSONArray("productIds");
        for (int i = 0; i < products.length(); i++) {
            mProducts.add(products.getString(i));
        }
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public List<String> getProducts() {
        return mProducts;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }
}
