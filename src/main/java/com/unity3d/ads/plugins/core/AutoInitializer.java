/*
 * Holds process-wide static references to the application context, the Application and the most
 * recent Activity. init runs only once: it is synchronized and guarded by isInit. It registers
 * lifecycle callbacks that track the latest Activity and count started activities, so Unity is
 * sent app_resumed and app_paused messages on foreground and background switches. It then sets up
 * the device identifier, the first-open time and the core library version. getActivity prefers
 * UnityPlayer.currentActivity and falls back to the tracked Activity, and getAppContext can derive
 * a context from that Activity even before init.
 */
package com.unity3d.ads.plugins.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.dorrinex.analysis.appusage.DeviceId;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.VersionsCollector;
import com.unity3d.ads.plugins.utils.APrefs;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class AutoInitializer {
    private static Context sApplicationContext;
    private static Application sApplication;
    /**
     * Held weakly so that a finished Activity can still be garbage-collected.
     */
    private static WeakReference<Activity> sActivityWeakReference;
    private static boolean isInit;
    /**
     * Started minus stopped activities; zero means the app is in the background.
     */
    private static int startedActivityCount = 0;

    private AutoInitializer() {
        // Throws even when the constructor is reached by reflection, because the class is used
        // only through its static members.
        throw new UnsupportedOperationException();
    }

    public static Activity getActivity() {
        Activity activity = null;
        // Catching Throwable also covers the NoClassDefFoundError raised when UnityPlayer is not
        // on the classpath, which a catch of Exception would miss.
        try {
            activity = UnityPlayer.currentActivity;
        } catch (Throwable ignored) {
        }
        if (activity != null) {
            return activity;
        }
        if (sActivityWeakReference != null) {
            activity = sActivityWeakReference.get();
        }
        return activity;
    }

    public static Context getAppContext() {
        // Filled at most once. If no Activity is available yet, this returns null and tries again
        // on the next call.
        if (sApplicationContext == null) {
            final Activity activity = getActivity();
            if (activity != null) {
                sApplicationContext = activity.getApplicationContext();
            }
        }
        return sApplicationContext;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public synchronized static void init(Context context) {
        if (isInit) {
            return;
        }
        isInit = true;
        sApplicationContext = context.getApplicationContext();
        // The cast throws ClassCastException if getApplicationContext does not return an
        // Application instance.
        sApplication = (Application) sApplicationContext;
        // 以弱引用记录最近一个创建、启动或恢复的 Activity，并统计前后台切换
        sApplication.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivityWeakReference = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sActivityWeakReference = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sActivityWeakReference = new WeakReference<>(activity);
                // 从后台回到前台时通知 Unity
                if (startedActivityCount == 0) {
                    String url = Uri.parse("um://cmd/app_resumed").buildUpon()
                            .appendQueryParameter("time",
                                    String.valueOf(System.currentTimeMillis()))
                            .build().toString();

                    PluginManager.sendMessageToUnityReliable(url, null);
                }
                // The counter is incremented after the check, so the first start sees zero. For
                // example, A starts (0, resumed sent, count 1), B starts (2), A stops (1), B stops
                // (0, paused sent).
                startedActivityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The counter is decremented before the check, mirroring onActivityStarted, so
                // only the last stop sends app_paused.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    PluginManager.sendMessageToUnityReliable("um://cmd/app_paused", null);
                }
            }
        });
        // 初始化设备标识
        DeviceId.init(sApplicationContext);
        // 记录首次打开应用的时间
        APrefs.saveFirstOpenTime();
        // 把 核心库的版本写入
        final String pluginModuleVersion = VersionsCollector.getPluginModuleVersion(context, "LIB_AD_CORE_VERSION");
        VersionsCollector.saveVersionFromSdk("Core", null, pluginModuleVersion);
    }
}
