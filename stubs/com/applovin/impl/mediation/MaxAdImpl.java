// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.impl.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterParameters;

/** A filled ad: the winning network's answer; shown once. */
public class MaxAdImpl implements MaxAd {
    private final String mUnitId;
    private final MaxAdFormat mFormat;
    final String networkName;
    final double ecpm;
    final String creativeId;
    final String networkPlacement;
    MaxAdWaterfallInfo waterfall;
    String placement;
    String rewardLabel = "";
    int rewardAmount;
    boolean repeatDisplay;
    MaxAdapter adapter;
    MaxAdapterParameters adapterParameters;
    public View bannerView;

    public MaxAdImpl(String unitId, MaxAdFormat format, String networkName, double ecpm, String creativeId, String networkPlacement) {
        mUnitId = unitId;
        mFormat = format;
        this.networkName = networkName;
        this.ecpm = ecpm;
        this.creativeId = creativeId;
        this.networkPlacement = networkPlacement;
    }

    /**
     * Shows the ad: a custom network shows it itself; any other reports displayed (twice where
     * the data says the network repeats it), then for full-screen ads the reward and hidden.
     * Revenue is paid at the first display.
     */
    public void show(Context context, String placement, MaxAdListener listener, MaxAdRevenueListener revenueListener) {
        this.placement = placement;
        MaxAd ad = this;
        MaxAdapter.ShowListener events = new MaxAdapter.ShowListener() {
            private boolean mPaid;

            public void onAdDisplayed() {
                listener.onAdDisplayed(ad);
                if (!mPaid) {
                    mPaid = true;
                    revenueListener.onAdRevenuePaid(ad);
                }
            }

            public void onAdDisplayFailed(int code, String message) {
                listener.onAdDisplayFailed(ad, new MaxErrorImpl(-23, "Display failed", code, message, null));
            }

            public void onAdClicked() {
                listener.onAdClicked(ad);
            }

            public void onAdHidden() {
                listener.onAdHidden(ad);
                destroy();
            }

            public void onUserRewarded(String label, int amount) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {
                    public String getLabel() {
                        return label;
                    }

                    public int getAmount() {
                        return amount;
                    }
                });
            }
        };
        if (adapter != null) {
            adapterParameters.placement = placement;
            adapter.showAd(adapterParameters, context instanceof Activity ? (Activity) context : null, events);
            return;
        }
        // Without an adapter this stub shows nothing, unlike the real SDK, which renders the ad on
        // screen: it only posts the displayed callbacks (twice when repeatDisplay is set), then
        // the reward and hidden callbacks, in that order on the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(events::onAdDisplayed);
        if (repeatDisplay) {
            handler.post(events::onAdDisplayed);
        }
        if (mFormat == MaxAdFormat.REWARDED) {
            handler.post(() -> events.onUserRewarded(rewardLabel, rewardAmount));
        }
        if (mFormat == MaxAdFormat.REWARDED || mFormat == MaxAdFormat.INTERSTITIAL) {
            handler.post(events::onAdHidden);
        }
    }

    public void destroy() {
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    public String getAdUnitId() {
        return mUnitId;
    }

    public MaxAdFormat getFormat() {
        return mFormat;
    }

    public double getRevenue() {
        return ecpm / 1000;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public String getPlacement() {
        return placement;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getDspId() {
        return null;
    }

    public String getDspName() {
        return null;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}
