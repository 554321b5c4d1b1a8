// Stand-in for the Audience Network SDK (an ad service reached over the network): only what this library calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

/** The ad server the SDK asks: fills every placement except those told to fail; answers on the main looper. */
public final class AdServer {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> sNoFill = new HashSet<>();

    /** Later requests for this placement get no fill; for tests. */
    public static void noFill(String placementId) {
        sNoFill.add(placementId);
    }

    // onFill runs before the listener hears onAdLoaded; a destroyed ad (no listener) hears nothing.
    static void request(Ad ad, Supplier<AdListener> listener, Runnable onFill) {
        MAIN.post(() -> {
            AdListener l = listener.get();
            if (l == null) {
                return;
            }
            if (sNoFill.contains(ad.getPlacementId())) {
                l.onError(ad, new AdError(1001, "No fill"));
            } else {
                onFill.run();
                l.onAdLoaded(ad);
            }
        });
    }
}
