/*
 * Abstract base for an ad client that stores its format and platform and, at construction, builds
 * a UnityHandler from request parameters made from those two values plus the event callback.
 * destroy guards teardown so a subclass's destroyInternal runs at most once. Per-request extra
 * values are kept as Bundles keyed by request ID and read back through findValueForKey.
 */
package com.unity3d.ads.plugins.base;

import android.os.Bundle;

import com.unity3d.ads.plugins.core.Platform;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAdClient implements IAdClient {
    public static final String KEY_REQUEST_ID = "request_id";
    public static final String KEY_CUSTOM_DATA = "custom_data";
    public static final String KEY_SHOW_SCENE = "show_scene";
    protected final UnityHandler mUnityHandler;
    /**
     * Keyed by request ID. Nothing in this class writes to it, but it is protected, so subclasses
     * can.
     */
    protected final Map<String, Bundle> mExtraParameters = new HashMap<>();
    private final int mAdFormat;
    private final Platform mPlatform;
    /**
     * Turns true on the first destroy call and is never reset.
     */
    private boolean isDestroyed;

    public BaseAdClient(int adFormat, Platform platform, IUnityCallback eventCallback) {
        mAdFormat = adFormat;
        mPlatform = platform;
        RequestParams requestParams = new RequestParams.Builder(adFormat, platform).build();
        // Passes this from inside the constructor, so UnityHandler receives the client before any
        // subclass constructor body has run.
        this.mUnityHandler = new UnityHandler(this, requestParams, eventCallback);
    }

    @Override
    public int adFormat() {
        return mAdFormat;
    }

    @Override
    public Platform platform() {
        return mPlatform;
    }

    @Override
    public final boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public final void destroy(String requestId) {
        // Later calls return here and their requestId is ignored. The flag is set before
        // destroyInternal runs, so the client counts as destroyed even if destroyInternal throws.
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
        destroyInternal(requestId);
    }

    protected abstract void destroyInternal(String requestId);

    /**
     * Returns null when no Bundle is stored for requestId. Otherwise it returns Bundle.getString,
     * which is null for an absent key such as KEY_SHOW_SCENE.
     */
    public String findValueForKey(String requestId, String key) {
        Bundle extras = mExtraParameters.get(requestId);
        if (extras == null) {
            return null;
        }
        return extras.getString(key);
    }
}
