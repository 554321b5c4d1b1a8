// Stand-in for the Audience Network SDK (an ad service reached over the network): only what this library calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A banner: its impression is logged once the loaded ad is on screen; a tap is a click. */
public class AdView extends FrameLayout implements Ad {
    private final String mPlacementId;
    private AdListener mListener;
    private boolean mLoaded;
    private boolean mImpressionLogged;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        setOnClickListener(v -> {
            if (mLoaded && mListener != null) {
                mListener.onAdClicked(this);
            }
        });
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public LoadAdConfig<AdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<AdListener> config) {
        mListener = config.mListener;
        mLoaded = false;
        mImpressionLogged = false;
        AdServer.request(this, () -> mListener, () -> {
            mLoaded = true;
            AdServer.MAIN.post(this::logImpressionIfShown);
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logImpressionIfShown();
    }

    private void logImpressionIfShown() {
        if (mLoaded && !mImpressionLogged && mListener != null && isShown()) {
            mImpressionLogged = true;
            mListener.onLoggingImpression(this);
        }
    }

    @Override
    public void destroy() {
        mListener = null;
        mLoaded = false;
    }
}
