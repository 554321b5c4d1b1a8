// Stand-in for the AppLovin MAX SDK (com.applovin.*), an ad service not served on Maven Central:
// only the members this library calls. Loads fill from the waterfall data file stubs/max_waterfall.json.
package com.applovin.impl.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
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
     */
    public void show(Context context, String placement, MaxAdapter.ShowListener listener) {
        this.placement = placement;
        if (adapter != null) {
            adapterParameters.placement = placement;
            adapter.showAd(adapterParameters, context instanceof Activity ? (Activity) context : null, listener);
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(listener::onAdDisplayed);
        if (repeatDisplay) {
            handler.post(listener::onAdDisplayed);
        }
        if (mFormat == MaxAdFormat.REWARDED) {
            handler.post(() -> listener.onUserRewarded(rewardLabel, rewardAmount));
        }
        if (mFormat == MaxAdFormat.REWARDED || mFormat == MaxAdFormat.INTERSTITIAL) {
            handler.post(listener::onAdHidden);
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

    public String getRewardLabel() {
        return rewardLabel;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String toString() {
        return "MaxAd{" + mUnitId + ", " + mFormat + ", " + networkName + ", ecpm=" + ecpm + "}";
    }
}
