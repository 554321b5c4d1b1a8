package com.unity3d.ads.plugins.reward;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.ads.plugins.base.BaseAdClient;
import com.unity3d.ads.plugins.core.AutoInitializer;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;

/**
 * Full-screen client: load keeps the caller's extras for the unit id, show adds its own to them.
 */
public abstract class BaseRewardClient extends BaseAdClient {

    public BaseRewardClient(Platform platform, UnityRewardCallback2 callback) {
        super(2, platform, callback);
    }

    public void load(String unitId, Bundle extras) {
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
