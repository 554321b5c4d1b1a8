// Stand-in for Amazon Publisher Services (ad bidding, not served): only what this library calls.
// Bids come from the "aps" prices (slot -> eCPM) of stubs/max_waterfall.json.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.mediation.Waterfall;

import org.json.JSONObject;

/** One bid request; the answer is posted to the main looper. */
public class DTBAdRequest {
    private DTBAdSize mSize;

    public void setSizes(DTBAdSize... sizes) {
        mSize = sizes[0];
    }

    public void loadAd(DTBAdCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!AdRegistration.isInitialized()) {
            main.post(() -> callback.onFailure(new AdError(AdError.NOT_INITIALIZED, "APS not initialized")));
            return;
        }
        JSONObject prices = Waterfall.data().optJSONObject("aps");
        String slot = mSize.getSlotUUID();
        if (prices == null || !prices.has(slot)) {
            main.post(() -> callback.onFailure(new AdError(AdError.NO_FILL, "no bid for slot " + slot)));
            return;
        }
        DTBAdResponse response = new DTBAdResponse(slot, prices.optDouble(slot));
        main.post(() -> callback.onSuccess(response));
    }
}
