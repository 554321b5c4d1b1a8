import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.amazon.device.ads.AdRegistration;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.VersionsCollector;
import com.unity3d.ads.plugins.banner.BaseSingleBannerClient;
import com.unity3d.ads.plugins.core.AutoInitializer;
import com.unity3d.ads.plugins.interstitial.BaseInterstitialClient;
import com.unity3d.ads.plugins.reward.BaseRewardClient;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Plays Unity's part: Unity cannot run here, so this creates an activity as Unity's player would,
 * sets UnityPlayer.currentActivity, implements Unity's callback interfaces by printing what they
 * receive, and calls each part's entry points once.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private Activity mActivity;

    @Test
    public void run() throws Exception {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = mActivity;

        analytics();
        md5();
        webPanel();
        ads();
    }

    private static void print(String what, Object value) {
        System.out.println("[unity] " + what + ": " + value);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    // ---- analytics ----
    private void analytics() throws Exception {
    }

    // ---- MD5 ----
    private void md5() throws Exception {
    }

    // ---- web panel ----
    private void webPanel() throws Exception {
    }

    // ---- ads ----
    private void ads() throws Exception {
        PluginManager.setDebugMode(true);
        PluginManager.setSendLoadLatency(true);
        AutoInitializer.init(mActivity);
        // the game goes to the background and back before Unity hands in its bridge
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.pause().stop().start().resume();
        PluginManager.setMessageBridge((url, callback) -> print("message", url));

        PluginManager.initialize(50027, "example-max-sdk-key", ok -> print("MAX initialized", ok));
        idle();
        print("versions", VersionsCollector.getVersions());
        AdRegistration.getInstance("example-aps-app-key", mActivity);

        BaseSingleBannerClient banner = (BaseSingleBannerClient) PluginManager.createClient(50027, 0, printing(UnityBannerCallback2.class));
        banner.load("banner_main", 320, 50, Gravity.BOTTOM, extras("request_id", "req-banner", "aps_unit_id", "aps_banner"));
        idle();
        banner.show("banner_main");
        idle();
        banner.hide("banner_main");
        banner.destroy("banner_main");

        BaseInterstitialClient interstitial = (BaseInterstitialClient) PluginManager.createClient(50027, 1, printing(UnityInterstitialCallback2.class));
        interstitial.load("inter_main", extras("request_id", "req-inter"));
        idle();
        print("interstitial ready", interstitial.isReady("inter_main"));
        interstitial.show("inter_main", extras("show_scene", "level_end", "custom_data", "level=3"));
        idle();

        BaseRewardClient reward = (BaseRewardClient) PluginManager.createClient(50027, 2, printing(UnityRewardCallback2.class));
        reward.load("reward_main", extras("request_id", "req-reward", "aps_unit_id", "aps_video"));
        idle();
        reward.show("reward_main", extras("show_scene", "double_coins"));
        idle();
    }

    private static Bundle extras(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    /** Unity's callback (an AndroidJavaProxy there): prints each call. */
    @SuppressWarnings("unchecked")
    private static <T> T printing(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            print(type.getSimpleName() + "." + method.getName(), Arrays.toString(args));
            return null;
        });
    }
}
