/*
 * Base for full-screen ad clients; format 1 is the default, and subclasses may pass another
 * format. Load stores a copy of the caller's extras for the unit id, replacing any older ones, and
 * then loads on the current activity. Show merges its own extras into the stored bundle before
 * showing, creating the bundle if load never ran. Subclasses supply loading, showing, readiness
 * and cleanup.
 */
package com.unity3d.ads.plugins.interstitial;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.ads.plugins.base.BaseAdClient;
import com.unity3d.ads.plugins.core.AutoInitializer;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;

/**
 * Full-screen client: load keeps the caller's extras per unit id; show adds its own.
 */
public abstract class BaseInterstitialClient extends BaseAdClient {

    public BaseInterstitialClient(Platform platform, UnityInterstitialCallback2 callback) {
        this(1, platform, callback);
    }

    protected BaseInterstitialClient(int adFormat, Platform platform, UnityInterstitialCallback2 callback) {
        super(adFormat, platform, callback);
    }

    public void load(String unitId, Bundle extras) {
        // The bundle is copied so later changes to the caller's bundle do not show up here; null
        // becomes an empty bundle, so show always has one to merge into.
        mExtraParameters.put(unitId, extras == null ? new Bundle() : new Bundle(extras));
        loadImpl(AutoInitializer.getActivity(), unitId);
    }

    public void show(String unitId, Bundle extras) {
        Bundle kept = mExtraParameters.get(unitId);
        if (kept == null) {
            kept = new Bundle();
            mExtraParameters.put(unitId, kept);
        }
        if (extras != null) {
            // Show extras overwrite load extras that share a key: load {a:1} followed by show
            // {a:2} leaves a=2.
            kept.putAll(extras);
        }
        showImpl(AutoInitializer.getActivity(), unitId);
    }

    public abstract boolean isReady(String unitId);

    @Override
    protected final void destroyInternal(String unitId) {
        destroyInternalImpl(unitId);
    }

    protected abstract void loadImpl(Activity activity, String unitId);

    protected abstract void showImpl(Activity activity, String unitId);

    protected abstract void destroyInternalImpl(String unitId);
}
