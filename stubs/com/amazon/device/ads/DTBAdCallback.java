// Stand-in for Amazon Publisher Services (com.amazon.device.ads.*), an ad bidding SDK not served on
// Maven Central: only the members this library calls. Bids come from the "aps" prices (slot -> eCPM)
// in the waterfall data file stubs/max_waterfall.json.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse response);
}
