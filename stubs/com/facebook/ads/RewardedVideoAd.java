// Stand-in for the Audience Network SDK (an ad service reached over the network): only what this library calls.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullscreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void play(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        listener.onAdClicked(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
