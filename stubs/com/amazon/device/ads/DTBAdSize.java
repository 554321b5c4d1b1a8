// Stand-in for Amazon Publisher Services (ad bidding, not served): only what this library calls.
package com.amazon.device.ads;

public class DTBAdSize {
    private final String mSlotUUID;

    /** The size only picks the bid's slot here. */
    public DTBAdSize(int width, int height, String slotUUID) {
        mSlotUUID = slotUUID;
    }

    public String getSlotUUID() {
        return mSlotUUID;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(0, 0, slotUUID);
        }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }
    }
}
