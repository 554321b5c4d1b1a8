// Stand-in for the Audience Network SDK (an ad service reached over the network): only what this library calls.
package com.facebook.ads;

/** An interstitial or rewarded ad: loads one ad, shows it once. */
abstract class FullscreenAd<L extends AdListener> implements Ad {
    private final String mPlacementId;
    L mListener;
    private boolean mLoaded;

    FullscreenAd(String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public LoadAdConfig<L> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        mListener = config.mListener;
        mLoaded = false;
        AdServer.request(this, () -> mListener, () -> mLoaded = true);
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    // The viewer watches to the end, taps the ad once and closes it.
    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        AdServer.MAIN.post(() -> {
            if (mListener != null) {
                play(mListener);
            }
        });
        return true;
    }

    abstract void play(L listener);

    @Override
    public void destroy() {
        mListener = null;
        mLoaded = false;
    }
}
