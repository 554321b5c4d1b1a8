// Stand-in for Amazon Publisher Services (ad bidding, not served): only what this library calls.
package com.amazon.device.ads;

/** A bid: the slot and its price (eCPM). */
public class DTBAdResponse {
    private final String mSlotUUID;
    private final double mPricePoint;

    public DTBAdResponse(String slotUUID, double pricePoint) {
        mSlotUUID = slotUUID;
        mPricePoint = pricePoint;
    }

    public String getSlotUUID() {
        return mSlotUUID;
    }

    public double getPricePoint() {
        return mPricePoint;
    }
}
