// Stand-in for the TradPlus SDK (ad service, not served on Maven Central): only what we call.
package com.tradplus.ads.open;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A banner view: a loaded ad puts its creative in the view; showing reports an impression; a tap, a click. */
public class TPBanner extends FrameLayout {
    private final String mUnitId;
    private TPAdListener mListener;
    private TPAdInfo mInfo;

    public TPBanner(Context context, String unitId) {
        super(context);
        mUnitId = unitId;
        setOnClickListener(v -> {
            if (mInfo != null) {
                mListener.onAdClicked(mInfo);
            }
        });
    }

    public void setAdListener(TPAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        TradPlusSdk.load(mUnitId, mListener, info -> {
            mInfo = info;
            removeAllViews();
            addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        });
    }

    public boolean isReady() {
        return mInfo != null;
    }

    public void showAd() {
        TPAdInfo info = mInfo;
        TradPlusSdk.MAIN.post(() -> {
            if (info == null) {
                mListener.onAdShowFailed(new TPAdError(7, "Ad not ready"));
            } else {
                mListener.onAdImpression(info);
            }
        });
    }

    public void onDestroy() {
        mInfo = null;
        removeAllViews();
    }
}
