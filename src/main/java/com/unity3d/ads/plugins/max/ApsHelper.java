package com.unity3d.ads.plugins.max;

import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;

/**
 * Requests one APS bid for a size; the callback gets the bid or its error.
 */
final class ApsHelper {
    private ApsHelper() {
    }

    static void loadApsBid(DTBAdSize size, DTBAdCallback callback) {
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(size);
        request.loadAd(callback);
    }
}
