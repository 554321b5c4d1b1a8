// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.mediation.Waterfall;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A banner: while auto refresh runs, the loaded ad is displayed once and a new one loads every
 * 30 s. A click reports clicked, expanded, then collapsed.
 */
public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MILLIS = 30_000;
    private final String mUnitId;
    private final MaxAdFormat mFormat;
    private final Map<String, String> mExtras = new HashMap<>();
    private final Map<String, Object> mLocalExtras = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRefresh = this::loadAd;
    private MaxAdViewAdListener mListener;
    private MaxAdRevenueListener mRevenueListener;
    private MaxAdImpl mAd;
    private boolean mDisplayed;
    private boolean mAutoRefresh = true;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Activity activity) {
        super(activity);
        mUnitId = adUnitId;
        mFormat = adFormat;
        setOnClickListener(v -> {
            MaxAdImpl ad = mAd;
            if (ad != null && mListener != null) {
                mListener.onAdClicked(ad);
                mListener.onAdExpanded(ad);
                mHandler.post(() -> {
                    if (mListener != null) {
                        mListener.onAdCollapsed(ad);
                    }
                });
            }
        });
    }

    public MaxAdFormat getAdFormat() {
        return mFormat;
    }

    public void setListener(MaxAdViewAdListener listener) {
        mListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mRevenueListener = listener;
    }

    /**
     * This stub stores these extra parameters but never reads them, so a key such as
     * adaptive_banner has no effect here, unlike in the SDK.
     */
    public void setExtraParameter(String key, String value) {
        mExtras.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        mLocalExtras.put(key, value);
    }

    public void loadAd() {
        mHandler.removeCallbacks(mRefresh);
        Waterfall.load(mUnitId, mFormat, new HashMap<>(mLocalExtras), getContext(), new Waterfall.Result() {
            @Override
            public void onLoaded(MaxAdImpl ad) {
                if (mAd != null) {
                    mAd.destroy();
                }
                mAd = ad;
                mDisplayed = false;
                removeAllViews();
                View creative = ad.bannerView != null ? ad.bannerView : new View(getContext());
                addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (mListener != null) {
                    mListener.onAdLoaded(ad);
                }
                refreshTick();
            }

            @Override
            public void onFailed(MaxErrorImpl error) {
                if (mListener != null) {
                    mListener.onAdLoadFailed(mUnitId, error);
                }
                refreshTick();
            }
        });
    }

    private void refreshTick() {
        if (!mAutoRefresh) {
            return;
        }
        display();
        mHandler.removeCallbacks(mRefresh);
        mHandler.postDelayed(mRefresh, REFRESH_MILLIS);
    }

    private void display() {
        final MaxAdImpl ad = mAd;
        if (ad == null || mDisplayed) {
            return;
        }
        mDisplayed = true;
        ad.show(getContext(), null, mListener, mRevenueListener);
    }

    public boolean isAutoRefreshRunning() {
        return mAutoRefresh;
    }

    public void startAutoRefresh() {
        mAutoRefresh = true;
        refreshTick();
    }

    public void stopAutoRefresh() {
        mAutoRefresh = false;
        mHandler.removeCallbacks(mRefresh);
    }

    public void destroy() {
        stopAutoRefresh();
        mListener = null;
        mRevenueListener = null;
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
    }
}
