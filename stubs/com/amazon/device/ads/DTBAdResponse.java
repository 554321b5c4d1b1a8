// Stand-in for Amazon Publisher Services (com.amazon.device.ads.*), an ad bidding SDK not served on
// Maven Central: only the members this library calls. Bids come from the "aps" prices (slot -> eCPM)
// in the waterfall data file stubs/max_waterfall.json.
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
