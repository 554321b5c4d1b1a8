/*
 * Wraps one Play Billing Purchase as an ITransaction, adding the product id, currency and micros
 * price that the caller supplies. The order id, purchase token, original JSON, signature and
 * product list are read from the wrapped Purchase on each call.
 */
package com.dorrinex.purchasing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class Transaction implements ITransaction {
    private final String mProductId;
    private final Purchase mPurchase;
    private final String mCurrency;
    private final long mPriceMicros;

    /**
     * productId is kept apart from the purchase's own product list, so getProductId returns
     * exactly what the caller passed, whatever getProductIds lists.
     */
    public Transaction(String productId, Purchase purchase, String currency, long priceMicros) {
        mProductId = productId;
        mPurchase = purchase;
        mCurrency = currency;
        mPriceMicros = priceMicros;
    }

    @Override
    public List<String> getProductIds() {
        return mPurchase.getProducts();
    }

    @Override
    public String getProductId() {
        return mProductId;
    }

    @Override
    public String getOrderId() {
        return mPurchase.getOrderId();
    }

    @Override
    public String getPurchaseToken() {
        return mPurchase.getPurchaseToken();
    }

    @Override
    public String getOriginalJson() {
        return mPurchase.getOriginalJson();
    }

    @Override
    public String getSignature() {
        return mPurchase.getSignature();
    }

    @Override
    public String getCurrency() {
        return mCurrency;
    }

    @Override
    public long getPriceMicros() {
        // The price stays in micros as given, for example 990000 for 0.99 in getCurrency's
        // currency.
        return mPriceMicros;
    }
}
