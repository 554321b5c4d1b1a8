/*
 * Base for a platform's banner client. load stores the unit's extras, then asks the subclass on
 * the UI thread to load, and puts the returned View into the activity's content frame, hidden.
 * show, hide and destroy later find that View by unit id. Every access to mBannerViews runs on the
 * UI thread, which keeps the plain HashMap consistent. An exception thrown synchronously by the
 * subclass is reported as a load failure with code -1.
 */
package com.unity3d.ads.plugins.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.ads.plugins.QueryCallback;
import com.unity3d.ads.plugins.base.BaseAdClient;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.core.AutoInitializer;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner client: places each unit's view in the activity at the gravity (hidden until shown),
 * shows, hides and removes it, on the UI thread.
 */
public abstract class BaseSingleBannerClient extends BaseAdClient {
    /**
     * One View per unit id; a later load for the same unit replaces the entry and detaches the old
     * View.
     */
    private final Map<String, View> mBannerViews = new HashMap<>();

    public BaseSingleBannerClient(Platform platform, UnityBannerCallback2 callback) {
        super(0, platform, callback);
    }

    // width and height in dp, gravity as android.view.Gravity
    public void load(final String unitId, final int width, final int height, final int gravity, Bundle extras) {
        // The extras are copied, with an empty Bundle stored for null, before the UI-thread hop,
        // so they are already present when the load's callbacks run.
        mExtraParameters.put(unitId, extras == null ? new Bundle() : new Bundle(extras));
        final Activity activity = AutoInitializer.getActivity();
        activity.runOnUiThread(() -> {
            try {
                loadBannerImpl(activity, unitId, width, height, gravity, view -> placeView(activity, unitId, view, width, height, gravity));
            } catch (Exception e) {
                // Only exceptions thrown inside loadBannerImpl itself land here; failures reported
                // later through the subclass's own listeners are not caught.
                mUnityHandler.OnAdFailedToLoad(unitId, ErrorClient.create(-1, e.getMessage()));
            }
        });
    }

    private void placeView(Activity activity, String unitId, View view, int width, int height, int gravity) {
        // Converts dp to pixels: for example, 320x50 dp at density 2.75 gives 880x137 px, since
        // the int casts truncate 137.5.
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * density), (int) (height * density), gravity);
        View old = mBannerViews.put(unitId, view);
        // If the same view is loaded again it is kept; a different previous view is detached, so
        // only one banner per unit stays in the layout.
        if (old != null && old != view) {
            removeView(old);
        }
        // A fresh view is added as GONE, so nothing appears until show is called. A view that is
        // already attached only gets the new size and gravity and keeps its visibility.
        if (view.getParent() == null) {
            view.setVisibility(View.GONE);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, params);
        } else {
            view.setLayoutParams(params);
        }
    }

    /**
     * Detaches the view only when its parent is a ViewGroup; a view with no parent is left as it
     * is.
     */
    private static void removeView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void show(final String unitId) {
        AutoInitializer.getActivity().runOnUiThread(() -> {
            View view = mBannerViews.get(unitId);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            // Runs even when no view is stored, for example when show comes before the load has
            // placed one.
            onBannerShown(unitId);
        });
    }

    public void hide(final String unitId) {
        AutoInitializer.getActivity().runOnUiThread(() -> {
            View view = mBannerViews.get(unitId);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            onBannerHidden(unitId);
        });
    }

    @Override
    protected final void destroyInternal(final String unitId) {
        AutoInitializer.getActivity().runOnUiThread(() -> {
            // The view is removed from the map and detached before the subclass releases its own
            // resources.
            View view = mBannerViews.remove(unitId);
            if (view != null) {
                removeView(view);
            }
            destroyInternalImpl(unitId);
        });
    }

    /**
     * The subclass should hand the loaded View to callback on the UI thread, because placeView
     * changes the view hierarchy.
     */
    protected abstract void loadBannerImpl(Activity activity, String unitId, int width, int height, int gravity, QueryCallback<View> callback);

    protected abstract void onBannerShown(String unitId);

    protected abstract void onBannerHidden(String unitId);

    protected abstract void destroyInternalImpl(String unitId);
}
