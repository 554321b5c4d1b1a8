// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.mediation.Waterfall;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.HashMap;
import java.util.Map;

/** An interstitial or rewarded ad: loads one ad from the unit's waterfall, shows it once. */
abstract class FullscreenAd {
    private final String mUnitId;
    private final MaxAdFormat mFormat;
    private final Context mContext;
    private final Map<String, String> mExtras = new HashMap<>();
    private final Map<String, Object> mLocalExtras = new HashMap<>();
    private MaxAdListener mListener;
    private MaxAdRevenueListener mRevenueListener;
    private MaxAdImpl mAd;

    FullscreenAd(String unitId, MaxAdFormat format, Context context) {
        mUnitId = unitId;
        mFormat = format;
        mContext = context;
    }

    public String getAdUnitId() {
        return mUnitId;
    }

    public void setListener(MaxAdListener listener) {
        mListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mRevenueListener = listener;
    }

    /**
     * This stub stores these extra parameters but never passes them to the load, while the SDK
     * reads some of the keys.
     */
    public void setExtraParameter(String key, String value) {
        mExtras.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        mLocalExtras.put(key, value);
    }

    public void loadAd() {
        Waterfall.load(mUnitId, mFormat, new HashMap<>(mLocalExtras), mContext, new Waterfall.Result() {
            @Override
            public void onLoaded(MaxAdImpl ad) {
                mAd = ad;
                if (mListener != null) {
                    mListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onFailed(MaxErrorImpl error) {
                if (mListener != null) {
                    mListener.onAdLoadFailed(mUnitId, error);
                }
            }
        });
    }

    public boolean isReady() {
        return mAd != null;
    }

    public void showAd(String placement, String customData) {
        final MaxAdImpl ad = mAd;
        if (ad == null) {
            MaxAdImpl none = new MaxAdImpl(mUnitId, mFormat, null, 0, null, null);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mListener != null) {
                    mListener.onAdDisplayFailed(none, new MaxErrorImpl(-24, "Ad not ready"));
                }
            });
            return;
        }
        mAd = null;
        ad.show(mContext, placement, mListener, mRevenueListener);
    }

    public void destroy() {
        mListener = null;
        mRevenueListener = null;
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
    }
}
