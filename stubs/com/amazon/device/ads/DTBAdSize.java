// Stand-in for Amazon Publisher Services (com.amazon.device.ads.*), an ad bidding SDK not served on
// Maven Central: only the members this library calls. Bids come from the "aps" prices (slot -> eCPM)
// in the waterfall data file stubs/max_waterfall.json.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int mWidth;
    private final int mHeight;
    private final String mSlotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        mWidth = width;
        mHeight = height;
        mSlotUUID = slotUUID;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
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
