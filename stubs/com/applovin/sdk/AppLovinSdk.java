// Stand-in for the AppLovin MAX SDK (ad mediation, not served): only what this library calls.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** One SDK per process; initialising it with an SDK key reports back on the main looper. */
public final class AppLovinSdk {
    public static final String VERSION = "13.0.1-standin";
    private static AppLovinSdk sInstance;

    private final Context mContext;
    private String mSdkKey;

    private AppLovinSdk(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk(context);
        }
        return sInstance;
    }

    public void initializeSdk(String sdkKey, SdkInitializationListener listener) {
        mSdkKey = sdkKey;
        Log.i("AppLovinSdk", "initialize, key=" + sdkKey + ", package=" + mContext.getPackageName());
        new Handler(Looper.getMainLooper()).post(listener::onSdkInitialized);
    }

    public boolean isInitialized() {
        return mSdkKey != null;
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: key=" + mSdkKey + ", initialized=" + isInitialized());
    }

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }
}
