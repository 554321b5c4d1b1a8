/*
 * Holds Unity's global flags as static fields, queues messages to Unity until a bridge is set,
 * forwards analytics events, and routes initialize and createClient calls by platform id. The
 * calls go to Initializer subclasses loaded by reflection. The initializer map is built lazily on
 * the first lookup and reused after that. Setting the bridge and queueing a message share one lock
 * on the pending list, so a message is either queued before the bridge is set or sent straight
 * through it.
 */
package com.unity3d.ads.plugins;

import android.app.Activity;
import android.content.Context;

import com.dorrinex.analytics.core.AnalyticsService;
import com.unity3d.ads.plugins.base.IAdClient;
import com.unity3d.ads.plugins.base.IUnityCallback;
import com.unity3d.ads.plugins.core.AutoInitializer;
import com.unity3d.ads.plugins.debugger.bridge.Callback;
import com.unity3d.ads.plugins.debugger.bridge.IDebuggerMessageProtocol;
import com.unity3d.ads.plugins.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unity's entry: its settings, its message bridge, and the platforms' start and ad clients.
 */
public final class PluginManager {
    // Each platform's Initializer by class name (some are package-private); absent ones are skipped.
    private static final String[] INITIALIZERS = {
            "com.unity3d.ads.plugins.max.MaxInitializer",
            "com.unity3d.ads.plugins.facebook.FacebookInitializer",
    };

    /**
     * Settings handed in by Unity through the setters below; all start as false.
     */
    private static boolean sDebugMode;
    private static boolean sTestMode;
    private static boolean sDoNotSell;
    private static boolean sSendLoadLatency;
    private static boolean sAdaptiveBanner;
    private static boolean sSamplingAdxEvent;
    /**
     * Read and written only under the sPendingMessages lock; null until Unity calls
     * setMessageBridge.
     */
    private static IDebuggerMessageProtocol sMessageBridge;
    /**
     * Each entry is an {url, callback} pair; the list also serves as the lock for sMessageBridge.
     */
    private static final List<Object[]> sPendingMessages = new ArrayList<>();
    /**
     * Built once on the first findInitializer call, under the class lock; null before that.
     */
    private static Map<Integer, Initializer> sInitializers;

    private PluginManager() {
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static boolean isTestMode() {
        return sTestMode;
    }

    public static void setTestMode(boolean testMode) {
        sTestMode = testMode;
    }

    public static boolean isDoNotSell() {
        return sDoNotSell;
    }

    public static void setDoNotSell(boolean doNotSell) {
        sDoNotSell = doNotSell;
    }

    public static boolean isSendLoadLatency() {
        return sSendLoadLatency;
    }

    public static void setSendLoadLatency(boolean sendLoadLatency) {
        sSendLoadLatency = sendLoadLatency;
    }

    public static boolean adaptiveBanner() {
        return sAdaptiveBanner;
    }

    public static void setAdaptiveBanner(boolean adaptiveBanner) {
        sAdaptiveBanner = adaptiveBanner;
    }

    public static boolean shouldSamplingAdxEvent() {
        return sSamplingAdxEvent;
    }

    public static void setSamplingAdxEvent(boolean samplingAdxEvent) {
        sSamplingAdxEvent = samplingAdxEvent;
    }

    public static Context getAppContext() {
        return AutoInitializer.getAppContext();
    }

    // Messages sent before Unity hands in its bridge are delivered then, in order.
    @SuppressWarnings("unchecked")
    public static void setMessageBridge(IDebuggerMessageProtocol messageBridge) {
        List<Object[]> pending;
        synchronized (sPendingMessages) {
            sMessageBridge = messageBridge;
            // Setting null makes later messages queue again until a new bridge arrives.
            if (messageBridge == null) {
                return;
            }
            pending = new ArrayList<>(sPendingMessages);
            sPendingMessages.clear();
        }
        // The queue is copied and cleared under the lock, but the bridge calls run after the lock
        // is released, in the order the messages were queued.
        for (Object[] message : pending) {
            messageBridge.SendMessage((String) message[0], (Callback<String>) message[1]);
        }
    }

    public static void sendMessageToUnityReliable(String url, Callback<String> callback) {
        IDebuggerMessageProtocol bridge;
        synchronized (sPendingMessages) {
            bridge = sMessageBridge;
            if (bridge == null) {
                // Stored as an Object[] pair; setMessageBridge casts the two slots back to String
                // and Callback.
                sPendingMessages.add(new Object[]{url, callback});
                return;
            }
        }
        bridge.SendMessage(url, callback);
    }

    public static void sendAnalysisEvent(AnalysisEvent event) {
        L.d("analysis event: " + event.name);
        // The event's params travel as the Bundle built by toBundle.
        AnalyticsService.Default.sendEvent(event.name, event.toBundle());
    }

    // An unknown platform reports failure.
    public static void initialize(int platformId, String gameID, InitializedCallback callback) {
        Initializer initializer = findInitializer(platformId);
        if (initializer == null) {
            L.e("no initializer for platform " + platformId);
            // The failure is reported synchronously on the calling thread.
            callback.OnInitialized(false);
            return;
        }
        Activity activity = AutoInitializer.getActivity();
        initializer.init(activity, gameID, callback);
    }

    // adType: 0 banner, 1 interstitial, 2 reward; null for an unknown platform or type.
    public static IAdClient createClient(int platformId, int adType, IUnityCallback callback) {
        Initializer initializer = findInitializer(platformId);
        return initializer == null ? null : initializer.createClient(adType, callback);
    }

    /**
     * Synchronized on the class, so two first calls cannot both build the map. Each class is
     * created through its no-arg constructor, made accessible because some initializers are
     * package-private. A missing class is logged at info level and skipped, and any other failure
     * is logged as an error. If two initializers report the same Platform id, the later one in
     * INITIALIZERS wins.
     */
    private static synchronized Initializer findInitializer(int platformId) {
        if (sInitializers == null) {
            sInitializers = new HashMap<>();
            for (String className : INITIALIZERS) {
                try {
                    java.lang.reflect.Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
                    constructor.setAccessible(true);
                    Initializer initializer = (Initializer) constructor.newInstance();
                    sInitializers.put(initializer.Platform().id, initializer);
                } catch (ClassNotFoundException e) {
                    L.i("platform module not in the build: " + className);
                } catch (Exception e) {
                    L.e("cannot create " + className, e);
                }
            }
        }
        // An id that no loaded initializer reported returns null; initialize turns this into a
        // failed callback and createClient into a null client.
        return sInitializers.get(platformId);
    }
}
