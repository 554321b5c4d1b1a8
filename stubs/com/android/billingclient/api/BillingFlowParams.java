// Stand-in for Play Billing's BillingFlowParams (com.android.billingclient.api).
// The real library needs the Play Store app, which cannot run here; StandInStore plays the store.
package com.android.billingclient.api;

import java.util.List;

// The stand-in's purchase flow shows nothing, so it reads no field of these parameters.
public final class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            return this;
        }

        public Builder setIsOfferPersonalized(boolean personalized) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setProductDetails(ProductDetails details) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }
}
