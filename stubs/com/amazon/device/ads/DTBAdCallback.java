// Stand-in for Amazon Publisher Services (ad bidding, not served): only what this library calls.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse response);
}
