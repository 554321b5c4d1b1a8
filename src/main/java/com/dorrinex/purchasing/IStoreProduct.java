/*
 * Product details read by Unity; getPriceAmountMicros counts millionths, so 990000 means 0.99.
 */
package com.dorrinex.purchasing;

public interface IStoreProduct {
    String getId();

    String getIsoCurrencyCode();

    String getLocalizedDescription();

    String getLocalizedPriceString();

    String getLocalizedTitle();

    long getPriceAmountMicros();
}
