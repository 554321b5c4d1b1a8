// Stand-in for the Audience Network SDK (an ad service reached over the network): only what this library calls.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullscreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void play(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onAdClicked(this);
        listener.onInterstitialDismissed(this);
    }
}
