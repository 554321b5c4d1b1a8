// Stand-in for the TradPlus SDK (ad service, not served on Maven Central): only what we call.
package com.tradplus.ads.open;

import android.app.Activity;
import android.content.Context;

/**
 * A full-screen ad of one unit, shown once: impression, video start, a click where the data says
 * the user taps it ("click"), the reward for rewarded ads, video end and close.
 */
public class TPInterstitial {
    private final String mUnitId;
    private final boolean mRewarded;
    private TPAdListener mListener;
    private TPAdInfo mInfo;

    public TPInterstitial(Context context, String unitId) {
        this(unitId, false);
    }

    TPInterstitial(String unitId, boolean rewarded) {
        mUnitId = unitId;
        mRewarded = rewarded;
    }

    public void setAdListener(TPAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mInfo = null;
        TradPlusSdk.load(mUnitId, mListener, info -> mInfo = info);
    }

    public boolean isReady() {
        return mInfo != null;
    }

    public void showAd(Activity activity, String sceneId) {
        TPAdInfo info = mInfo;
        mInfo = null;
        TradPlusSdk.MAIN.post(() -> {
            if (info == null) {
                mListener.onAdShowFailed(new TPAdError(7, "Ad not ready"));
                return;
            }
            mListener.onAdImpression(info);
            mListener.onAdVideoStart(info);
            if (TradPlusSdk.unit(mUnitId).optBoolean("click")) {
                mListener.onAdClicked(info);
            }
            if (mRewarded) {
                mListener.onAdReward(info);
            }
            mListener.onAdVideoEnd(info);
            mListener.onAdClosed(info);
        });
    }

    public void onDestroy() {
        mInfo = null;
    }
}
