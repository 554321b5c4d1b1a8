// Stand-in for the AppLovin MAX SDK (com.applovin.*), an ad service not served on Maven Central:
// only the members this library calls. Loads fill from the waterfall data file stubs/max_waterfall.json.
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
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.adapter.MaxAdapter;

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
        ad.show(mContext, placement, new MaxAdapter.ShowListener() {
            private boolean mPaid;

            @Override
            public void onAdDisplayed() {
                if (mListener != null) {
                    mListener.onAdDisplayed(ad);
                }
                if (!mPaid && mRevenueListener != null) {
                    mPaid = true;
                    mRevenueListener.onAdRevenuePaid(ad);
                }
            }

            @Override
            public void onAdDisplayFailed(int code, String message) {
                if (mListener != null) {
                    mListener.onAdDisplayFailed(ad, new MaxErrorImpl(-23, "Display failed", code, message, null));
                }
            }

            @Override
            public void onAdClicked() {
                if (mListener != null) {
                    mListener.onAdClicked(ad);
                }
            }

            @Override
            public void onAdHidden() {
                if (mListener != null) {
                    mListener.onAdHidden(ad);
                }
                ad.destroy();
            }

            @Override
            public void onUserRewarded(String label, int amount) {
                if (mListener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) mListener).onUserRewarded(ad, new MaxReward() {
                        public String getLabel() {
                            return label;
                        }

                        public int getAmount() {
                            return amount;
                        }
                    });
                }
            }
        });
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
