// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
// A waterfall entry with an "adapter" class name loads through that class (public no-arg
// constructor), the way a custom network joins a MAX waterfall.
package com.applovin.mediation.adapter;

import android.app.Activity;
import android.view.View;

public interface MaxAdapter {
    void loadAd(MaxAdapterParameters parameters, Activity activity, LoadListener listener);

    void showAd(MaxAdapterParameters parameters, Activity activity, ShowListener listener);

    void onDestroy();

    interface LoadListener {
        /** bannerView: the banner's view, null for full-screen ads. */
        void onAdLoaded(String creativeId, double ecpm, View bannerView);

        void onAdLoadFailed(int code, String message);
    }

    interface ShowListener {
        void onAdDisplayed();

        void onAdDisplayFailed(int code, String message);

        void onAdClicked();

        void onAdHidden();

        void onUserRewarded(String label, int amount);
    }
}
