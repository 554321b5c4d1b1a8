// Stand-in for Play Billing's ProductDetails (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// One product of the stand-in store's catalogue (catalogue.json).
public final class ProductDetails {
    private final String mProductId;
    private final String mTitle;
    private final String mDescription;
    private final String mProductType;
    private final List<OneTimePurchaseOfferDetails> mOneTimeOffers = new ArrayList<>();
    private final List<SubscriptionOfferDetails> mSubscriptionOffers = new ArrayList<>();

    ProductDetails(JSONObject product, String productType) throws JSONException {
        mProductId = product.getString("productId");
        mTitle = product.getString("title");
        mDescription = product.getString("description");
        mProductType = productType;
        JSONArray offers = product.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            if (BillingClient.ProductType.SUBS.equals(productType)) {
                mSubscriptionOffers.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            } else {
                mOneTimeOffers.add(new OneTimePurchaseOfferDetails(offers.getJSONObject(i)));
            }
        }
    }

    public String getProductId() {
        return mProductId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getProductType() {
        return mProductType;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(mProductType) ? mSubscriptionOffers : null;
    }

    /** The first one-time offer; null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOneTimeOffers.isEmpty() ? null : mOneTimeOffers.get(0);
    }

    public static final class OneTimePurchaseOfferDetails {
        private final PricingPhase mPrice;

        OneTimePurchaseOfferDetails(JSONObject offer) throws JSONException {
            mPrice = new PricingPhase(offer);
        }

        public String getFormattedPrice() {
            return mPrice.getFormattedPrice();
        }

        public String getPriceCurrencyCode() {
            return mPrice.getPriceCurrencyCode();
        }

        public long getPriceAmountMicros() {
            return mPrice.getPriceAmountMicros();
        }
    }

    /**
     * Only the offer token and pricing phases are kept, while Play Billing's offer also has a base
     * plan id, an offer id and offer tags.
     */
    public static final class SubscriptionOfferDetails {
        private final String mOfferToken;
        private final PricingPhases mPricingPhases;

        SubscriptionOfferDetails(JSONObject offer) throws JSONException {
            mOfferToken = offer.getString("offerToken");
            mPricingPhases = new PricingPhases(offer.getJSONArray("phases"));
        }

        public String getOfferToken() {
            return mOfferToken;
        }

        public PricingPhases getPricingPhases() {
            return mPricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> mPhases = new ArrayList<>();

        PricingPhases(JSONArray phases) throws JSONException {
            for (int i = 0; i < phases.length(); i++) {
                mPhases.add(new PricingPhase(phases.getJSONObject(i)));
            }
        }

        public List<PricingPhase> getPricingPhaseList() {
            return mPhases;
        }
    }

    /**
     * Only price text, currency and micros are kept, while Play Billing's phase also gives the
     * billing period, billing cycle count and recurrence mode.
     */
    public static final class PricingPhase {
        private final String mFormattedPrice;
        private final String mCurrencyCode;
        private final long mMicros;

        PricingPhase(JSONObject price) throws JSONException {
            mFormattedPrice = price.getString("price");
            mCurrencyCode = price.getString("currency");
            mMicros = price.getLong("micros");
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public String getPriceCurrencyCode() {
            return mCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return mMicros;
        }
    }
}
