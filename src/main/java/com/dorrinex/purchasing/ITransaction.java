package com.dorrinex.purchasing;

import java.util.List;

/**
 * A verified purchase as Unity sees it: what it needs to acknowledge or consume the order and to
 * verify it on its own.
 */
public interface ITransaction {
    List<String> getProductIds();

    String getProductId();

    String getOrderId();

    String getPurchaseToken();

    String getOriginalJson();

    String getSignature();

    String getCurrency();

    long getPriceMicros();
}
