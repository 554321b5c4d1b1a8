/*
 * Holds a read-only copy of one ProductDetails as an IStoreProduct. The constructor copies the id,
 * title and description, then picks the price fields based on the product type. Subscriptions take
 * a pricing phase from their offers, and any other type takes the one-time offer. If no price
 * source exists, the price text and currency stay null and micros stays 0.
 */
package com.dorrinex.purchasing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public class StoreProduct implements IStoreProduct {
    private final String productId;
    private final String title;
    private final String description;
    /**
     * Not final, because only some constructor branches assign the price fields.
     */
    private String formattedPrice;
    private String priceCurrencyCode;
    private long priceAmountMicros;


    public StoreProduct(ProductDetails productDetails) {
        productId = productDetails.getProductId();
        title = productDetails.getTitle();
        description = productDetails.getDescription();

        // TextUtils.equals treats a null product type as not SUBS, which sends it to the one-time
        // branch.
        if (TextUtils.equals(productDetails.getProductType(), BillingClient.ProductType.SUBS)) {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
            if (subscriptionOfferDetails != null) {
                // take the first pricing phase of the first offer that has one
                outer: for (ProductDetails.SubscriptionOfferDetails offerDetails : subscriptionOfferDetails) {
                    ProductDetails.PricingPhases pricingPhases = offerDetails.getPricingPhases();
                    List<ProductDetails.PricingPhase> phaseList = pricingPhases.getPricingPhaseList();
                    // The body always breaks on the first phase. An offer with an empty phase list
                    // is skipped, so offers [A: none, B: p1, p2] give p1.
                    for (ProductDetails.PricingPhase phase : phaseList) {
                        formattedPrice = phase.getFormattedPrice();
                        priceCurrencyCode = phase.getPriceCurrencyCode();
                        priceAmountMicros = phase.getPriceAmountMicros();
                        break outer;
                    }
                }
            }
        } else {
            // Taken for one-time products and for any other type that is not SUBS.
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            if (oneTimePurchaseOfferDetails != null) {
                formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
                priceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                // Micros are the price times 1,000,000, so 1.99 is stored as 1990000.
                priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
            }
        }

    }

    @Override
    public String getId() {
        return productId;
    }

    @Override
    public String getIsoCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String getLocalizedDescription() {
        return description;
    }

    @Override
    public String getLocalizedPriceString() {
        return formattedPrice;
    }

    @Override
    public String getLocalizedTitle() {
        return title;
    }

    @Override
    public long getPriceAmountMicros() {
        // Returns 0 when no offer supplied a price.
        return priceAmountMicros;
    }
}
