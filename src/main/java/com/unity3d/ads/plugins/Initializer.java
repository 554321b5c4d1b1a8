/*
 * Template for one ad platform's start-up. The final init and createClient log the platform first
 * and then delegate to the subclass's initialize and createClientImpl, so every call that
 * PluginManager makes is logged the same way.
 */
package com.unity3d.ads.plugins;

import android.app.Activity;

import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.base.IUnityCallback;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.utils.L;

/**
 * One platform's start: PluginManager finds each subclass by class name, initialises it and
 * creates its ad clients through it.
 */
public abstract class Initializer {

    /**
     * The id of the returned Platform is the key PluginManager files this initializer under.
     */
    public abstract Platform Platform();

    protected abstract IAdClient createClientImpl(int adType, IUnityCallback callback);

    protected abstract void initialize(Activity activity, String gameID, InitializedCallback callback);

    public final void init(Activity activity, String gameID, InitializedCallback callback) {
        L.i("initialize " + Platform() + ", gameID=" + gameID);
        initialize(activity, gameID, callback);
    }

    public final IAdClient createClient(int adType, IUnityCallback callback) {
        IAdClient client = createClientImpl(adType, callback);
        L.i("createClient " + Platform() + ", adType=" + adType + " => " + client);
        return client;
    }
}
