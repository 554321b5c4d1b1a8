/*
 * Runs every plugin area once inside one Robolectric test, on a single activity that run creates
 * and publishes as UnityPlayer.currentActivity before any section starts. The sections run in a
 * fixed order and share process-wide state: ads, facebook and adx each call
 * PluginManager.initialize, and adx hands in its config before it initializes again. The callbacks
 * Unity would implement are either anonymous classes or dynamic proxies from printing, and every
 * result goes to standard output through print. After each asynchronous call, idle drains the main
 * looper so that the call's posted callbacks run before the next step.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrinex.analytics.core.AnalyticsService;
import com.dorrinex.analytics.core.BackupEventStorage;
import com.dorrinex.analytics.core.Platform;
import com.dorrinex.analytics.ThinkingDataService;
import com.dorrinex.bi.MD5Util;
import com.web.IWebCallback;
import com.web.WebPanel;

import com.unity3d.ads.plugins.debugger.MediationDebugger;
import com.unity3d.ads.plugins.debugger.MediationDebuggerActivity;
import com.unity3d.ads.plugins.debugger.bridge.IDebuggerMessageProtocol;
import com.dorrinex.purchasing.BillingConfigInfo;
import com.dorrinex.purchasing.IBillingConfigQueryCallback;
import com.dorrinex.purchasing.IConnectionCallback;
import com.dorrinex.purchasing.IGlobalPurchaseCallback;
import com.dorrinex.purchasing.IMakeUpCallback;
import com.dorrinex.purchasing.IQueryPurchaseCallback;
import com.dorrinex.purchasing.IQuerySkuDetailCallback;
import com.dorrinex.purchasing.ITransaction;
import com.dorrinex.purchasing.PurchaseController;
import com.dorrinex.purchasing.StoreProduct;
import android.view.Gravity;

import com.amazon.device.ads.AdRegistration;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.VersionsCollector;
import com.unity3d.ads.plugins.banner.BaseSingleBannerClient;
import com.unity3d.ads.plugins.max.adx.AdxManager;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import v3.arch.permissions.ClientTarget;
import v3.arch.permissions.PermissionPorts;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Plays Unity's part: Unity cannot run here, so this creates an activity as Unity's player would,
 * sets UnityPlayer.currentActivity, implements Unity's callback interfaces by printing what they
 * receive, and calls each part's entry points once.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Set once by run; every section takes its context, package manager, file directories, window
     * and shadowed start requests from this activity.
     */
    private Activity mActivity;

    @Test
    public void run() throws Exception {
        // setup() drives the activity through create, start and resume, so it is already resumed
        // when it is published for the sections.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = mActivity;

        // The order matters: adx re-initializes after it sets the ADX config, and ads, facebook
        // and adx create clients through the same static PluginManager after the earlier sections
        // have run.
        analytics();
        md5();
        purchasing();
        webPanel();
        permissions();
        ads();
        facebook();
        adx();
        debugger();
    }

    /**
     * Prefixes each line with [unity]; value is concatenated, so a null prints as null and a
     * Bundle or list prints through its toString.
     */
    private static void print(String what, Object value) {
        System.out.println("[unity] " + what + ": " + value);
    }

    /**
     * Runs every task already due on the main looper; without it, results posted by an
     * asynchronous call would arrive after the next call or not at all before the section returns,
     * and their prints would be out of order or absent.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    // ---- analytics ----
    private void analytics() throws Exception {
        // The game's manifest carries ThinkingData's app id and server URL as meta-data.
        Bundle metaData = new Bundle();
        // These keys must be in place before initialize, because
        // ThinkingDataService.initializeInternal reads them from the package meta-data and, if
        // either is missing, logs a warning and stays uninitialized.
        metaData.putString(ThinkingDataService.META_APP_ID, "demo-app-id");
        metaData.putString(ThinkingDataService.META_SERVER_URL, "https://receiver.example.test");
        // Robolectric's shadow package manager hands back its mutable PackageInfo, so metaData
        // written here is what a later getApplicationInfo(..., GET_META_DATA) call sees.
        shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo(mActivity.getPackageName())
                .applicationInfo.metaData = metaData;

        AnalyticsService.Default.initialize(mActivity);
        AnalyticsService.Default.setUserId("player-1");
        AnalyticsService.Default.setUserProperty("vip", "1");
        // ThinkingDataService holds setUserProperty values in a batch until this call and then
        // sends them in one user_set; FirebaseService already passed vip on in setUserProperty,
        // and its flush does nothing.
        AnalyticsService.Default.flushBatchPropertiesTrack();
        Bundle params = new Bundle();
        params.putInt("level", 2);
        AnalyticsService.Default.sendEvent("level_up", params);
        // Platform.Firebase has value 1, one bit of the mask CreateCondition reads, where All is
        // 3; the null params are skipped by ThinkingDataService and passed to logEvent as is by
        // FirebaseService.
        AnalyticsService.CreateCondition(Platform.Firebase).sendEvent("tutorial_done", null);

        // The path is built from the DirectoryName and FileName constants that BackupEventStorage
        // exposes.
        File backup = new File(mActivity.getExternalFilesDir(BackupEventStorage.DirectoryName), BackupEventStorage.FileName);
        String content = "";
        // Polls at most 100 times with 20 ms sleeps, about two seconds, and stops as soon as both
        // event names appear; if time runs out, the last read is printed, an empty string while
        // the file does not exist.
        for (int i = 0; i < 100 && !(content.contains("level_up") && content.contains("tutorial_done")); i++) {
            Thread.sleep(20);
            content = backup.exists() ? new String(Files.readAllBytes(backup.toPath())) : "";
        }
        print("event backup", content);
    }

    // ---- MD5 ----
    private void md5() throws Exception {
        // The same five bytes of "hello" go through the string, byte-array and file forms, so the
        // three printed digests can be compared.
        print("MD5(\"hello\")", MD5Util.MD5("hello"));
        print("MD5 of bytes", MD5Util.getMessageDigest("hello".getBytes()));
        // The temp file is written in full before MD5File reads it.
        File file = File.createTempFile("example", ".txt");
        Files.write(file.toPath(), "hello".getBytes());
        print("MD5 of file", MD5Util.MD5File(file));
    }

    // ---- web panel ----
    private void webPanel() throws Exception {
        IWebCallback callback = new IWebCallback() {
            @Override
            public void OnWebClose() {
                print("IWebCallback", "OnWebClose");
            }

            @Override
            public void OnPerformActionAgree() {
                print("IWebCallback", "OnPerformActionAgree");
            }

            @Override
            public void OnPerformActionReject() {
                print("IWebCallback", "OnPerformActionReject");
            }
        };
        WebPanel panel = new WebPanel();
        panel.Init(2, 0, 0, callback);
        panel.LoadURL("https://consent.example.test/");
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // Takes the decor view's last child, the one added most recently, and that child's first
        // child; the casts assume the panel added a container holding its WebView there, and
        // either cast throws ClassCastException if the layout differs.
        WebView web = (WebView) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        // Robolectric's WebView renders nothing, so the shadow's last loaded URL is the evidence
        // that LoadURL reached loadUrl.
        print("web panel loaded", shadowOf(web).getLastLoadedUrl());
        panel.Destroy();
    }

    // ---- mediation debugger ----
    private void debugger() throws Exception {
        // The monitor file path points into the activity's cache directory, which exists and is
        // writable for the app under Robolectric.
        String config = "{\"ad_monitor_mode\":2,\"ad_config\":{\"monitor_file_path\":\""
                + mActivity.getCacheDir() + "/ad_monitor.json\"}}";
        // The bridge answers only CMD_READ_MEDIATION_CONFIG, with the JSON above; every other
        // message is printed and its callback is never invoked.
        IDebuggerMessageProtocol bridge = (url, callback) -> {
            print("debugger message", url);
            if (url.equals(IDebuggerMessageProtocol.CMD_READ_MEDIATION_CONFIG)) {
                callback.onResult(config);
            }
        };
        MediationDebugger.getInstance().init(mActivity, false, bridge);
        // commands come from adb's shell, which holds DUMP; the example's sender stands for it
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.DUMP);
        // The command travels in the extra named cmd; Robolectric queues the broadcast and
        // delivers it to registered receivers only when idle runs the main looper.
        mActivity.sendBroadcast(new Intent("com.unity3d.ads.mediation.debugger").putExtra("cmd", "show_log"));
        idle();
        MediationDebugger.getInstance().startDebuggerActivity();
        // Under Robolectric, startDebuggerActivity only records its intent; getNextStartedActivity
        // removes and returns it, and building the activity with it runs onCreate with the same
        // extras a real start would pass.
        Intent screen = shadowOf(mActivity).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(MediationDebuggerActivity.class, screen).setup().get();
        // True when the debugger screen did not finish itself during create, start and resume.
        print("debugger screen open", !shown.isFinishing());
    }

    // ---- purchasing ----
    private void purchasing() throws Exception {
        // Purchase outcomes arrive only through this global callback, since purchaseProduct below
        // takes no callback of its own.
        PurchaseController store = new PurchaseController(new IGlobalPurchaseCallback() {
            @Override public void OnPurchasedFailed(int errorCode, String msg) { print("purchase failed", errorCode + " " + msg); }
            @Override public void OnSuccess(ITransaction t) { print("purchased", t.getProductIds() + " order " + t.getOrderId()); }
        });
        // Unity passes the game's Play public key here; the example has none, so nothing verifies.
        store.connect(android.util.Log.INFO, "", new IConnectionCallback() {
            // Reads isConnected inside the success callback, so the print shows what the
            // controller reports at the moment the connection is announced.
            @Override public void onSucceed() { print("store connected", store.isConnected()); }
            @Override public void onFailed(int errorCode, String message) { print("store connect failed", errorCode + " " + message); }
            @Override public void onDisconnected() { print("store disconnected", ""); }
        });
        // Lets the connection report before any query is made.
        idle();
        // The first array holds in-app products and the second subscriptions, matching
        // IStoreBridge.queryProductDetails(iap, subs, ...); each product found comes through
        // onLoadData, then onSucceed once.
        store.queryProductDetails(new String[]{"coins_100", "remove_ads"}, new String[]{"vip_monthly"}, new IQuerySkuDetailCallback() {
            // Price amounts are in micros, millionths of the currency unit: 990000 with currency
            // USD means 0.99.
            @Override public void onLoadData(StoreProduct p) { print("product", p.getId() + " " + p.getLocalizedPriceString() + " " + p.getIsoCurrencyCode() + " " + p.getPriceAmountMicros()); }
            @Override public void onSucceed() { print("products", "done"); }
            @Override public void onFailed(int errorCode, String message) { print("products failed", errorCode + " " + message); }
        });
        idle();
        // false is passed as offerPersonalized; success or failure is reported to the
        // IGlobalPurchaseCallback given to the constructor.
        store.purchaseProduct("coins_100", false);
        idle();
        // Each owned purchase arrives through onDataLoad before onSucceed, so restored product ids
        // print one transaction at a time.
        store.queryPurchases(new IQueryPurchaseCallback() {
            @Override public void onDataLoad(ITransaction t) { print("restored", t.getProductIds()); }
            @Override public void onSucceed() { print("restore", "done"); }
            @Override public void onFailed(int errorCode, String message) { print("restore failed", errorCode + " " + message); }
        });
        idle();
        store.makeUpOrder(new IMakeUpCallback() {
            @Override public void onMakeUp(ITransaction t) { print("make up", t.getProductIds()); }
            @Override public void onFailed(int errorCode, String message) { print("make up failed", errorCode + " " + message); }
        });
        idle();
        // IQuerySubscriptionStateCallback has a single method, OnCompleted(boolean), so a lambda
        // implements it.
        store.getSubscriptionState("vip_monthly", subscribed -> print("vip_monthly subscribed", subscribed));
        idle();
        // isSubscriptionValid answers directly rather than through a callback; it is read after
        // idle, so the asynchronous state query above has finished first.
        print("vip_monthly valid", store.isSubscriptionValid("vip_monthly"));
        // BillingConfigInfo copies only the country code of the Play account from the billing
        // config.
        store.queryBillingConfig(new IBillingConfigQueryCallback() {
            @Override public void onSuccess(BillingConfigInfo info) { print("billing country", info.getCountryCode()); }
            @Override public void onFailed(int errorCode, String message) { print("billing config failed", errorCode + " " + message); }
        });
        idle();
    }

    // ---- permissions ----
    private void permissions() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has shared storage; Robolectric none
        ClientTarget target = new ClientTarget(mActivity, null);
        // Each permission is checked and requested on its own, so the screen each request starts
        // can be read separately.
        for (String permission : new String[] {Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE}) {
            String[] permissions = {permission};
            print(permission + " granted", PermissionPorts.isGranted(mActivity, permissions));
            // The granted check above runs first, so its print shows the state before any screen
            // opens.
            print(permission + " request", PermissionPorts.request(target, permissions, 60));
            // The shadow records each startActivityForResult, and taking the next one removes it,
            // so each iteration reads only the screen its own request started.
            Intent screen = shadowOf(mActivity).getNextStartedActivityForResult().intent;
            print("screen started", screen.getAction() + " " + screen.getData());
        }
    }

    // ---- ads ----
    private void ads() throws Exception {
        PluginManager.setDebugMode(true);
        PluginManager.setSendLoadLatency(true);
        // Android's part: the manifest's AutoInitProvider starts AutoInitializer when the process starts
        mActivity.getContentResolver().getType(Uri.parse("content://com.unity3d.ads.plugins.autoinit"));
        // the game goes to the background and back before Unity hands in its bridge
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // The round trip happens before setMessageBridge, so no bridge exists yet to receive
        // anything about it.
        game.pause().stop().start().resume();
        // Every message the plugins send is printed with its URL; the callback is never answered.
        PluginManager.setMessageBridge((url, callback) -> print("message", url));
        // an activity opened over the game and closed sends nothing
        game.pause();
        // The interleaving follows Android's order when one activity opens over another and is
        // closed: the game pauses, the new one resumes, the game stops; on close the new one
        // pauses, the game starts and resumes, then the new one stops and is destroyed.
        ActivityController<Activity> over = Robolectric.buildActivity(Activity.class).setup();
        game.stop();
        over.pause();
        game.start().resume();
        over.stop().destroy();

        // The ok flag is printed when initialize reports; idle below lets a report that was posted
        // to the main looper arrive.
        PluginManager.initialize(50027, "example-max-sdk-key", ok -> print("MAX initialized", ok));
        idle();
        print("versions", VersionsCollector.getVersions());
        // Registers the app key with the activity before the loads below that carry aps_unit_id in
        // their extras.
        AdRegistration.getInstance("example-aps-app-key", mActivity);

        // The second argument picks the ad format; the casts here and below hold only if 0 yields
        // a banner client, 1 an interstitial and 2 a rewarded one, and otherwise throw
        // ClassCastException.
        BaseSingleBannerClient banner = (BaseSingleBannerClient) PluginManager.createClient(50027, 0, printing(UnityBannerCallback2.class));
        // 320 by 50 is the requested banner size, placed at Gravity.BOTTOM; the extras become
        // string entries through extras().
        banner.load("banner_main", 320, 50, Gravity.BOTTOM, extras("request_id", "req-banner", "aps_unit_id", "aps_banner"));
        idle();
        // Shown only after idle has let the load finish; hide and destroy then follow without
        // idling, all on the same unit id.
        banner.show("banner_main");
        idle();
        banner.hide("banner_main");
        banner.destroy("banner_main");

        BaseInterstitialClient interstitial = (BaseInterstitialClient) PluginManager.createClient(50027, 1, printing(UnityInterstitialCallback2.class));
        interstitial.load("inter_main", extras("request_id", "req-inter"));
        idle();
        // Read after idle, so the load's result has been posted before readiness is checked.
        print("interstitial ready", interstitial.isReady("inter_main"));
        // show_scene and custom_data travel as string extras; custom_data here is the plain text
        // level=3.
        interstitial.show("inter_main", extras("show_scene", "level_end", "custom_data", "level=3"));
        idle();

        BaseRewardClient reward = (BaseRewardClient) PluginManager.createClient(50027, 2, printing(UnityRewardCallback2.class));
        reward.load("reward_main", extras("request_id", "req-reward", "aps_unit_id", "aps_video"));
        idle();
        reward.show("reward_main", extras("show_scene", "double_coins"));
        idle();
    }

    // ---- Facebook ----
    private void facebook() {
        // Unlike the ads section, no idle follows, so the versions printed next reflect only what
        // initialize did before it returned.
        PluginManager.initialize(50028, "example-facebook-app-id", ok -> print("Facebook initialized", ok));
        print("versions", VersionsCollector.getVersions());

        BaseSingleBannerClient banner = (BaseSingleBannerClient) PluginManager.createClient(50028, 0, printing(UnityBannerCallback2.class));
        banner.load("fb_banner", 320, 50, Gravity.BOTTOM, extras("request_id", "req-fb-banner"));
        idle();
        banner.show("fb_banner");
        idle();
        banner.hide("fb_banner");
        banner.destroy("fb_banner");

        BaseInterstitialClient interstitial = (BaseInterstitialClient) PluginManager.createClient(50028, 1, printing(UnityInterstitialCallback2.class));
        interstitial.load("fb_inter", extras("request_id", "req-fb-inter"));
        idle();
        // These shows pass null extras where the ads section passes a Bundle.
        interstitial.show("fb_inter", null);
        idle();

        BaseRewardClient reward = (BaseRewardClient) PluginManager.createClient(50028, 2, printing(UnityRewardCallback2.class));
        reward.load("fb_reward", extras("request_id", "req-fb-reward"));
        idle();
        reward.show("fb_reward", null);
        idle();
    }

    // ---- ADX ----
    private void adx() throws Exception {
        // Unity hands in the ADX config, then initializes MAX, which starts ADX: TradPlus caches one ad per unit id.
        AdxManager.instance().setAdxConfig("{\"TRADPLUS\":{\"app_id\":\"example-tp-app\",\"ad_units\":"
                + "[{\"ad_format\":1,\"ids\":[\"tp_inter_a\",\"tp_inter_b\"]}]}}");
        // The events printed at the end of this section are filtered to names starting with
        // lib_adx.
        PluginManager.setSamplingAdxEvent(true);
        PluginManager.initialize(50027, "example-max-sdk-key", ok -> print("MAX initialized with ADX", ok));
        idle();

        // inter_main's waterfall reaches the custom network first: the best cached ADX ad fills it.
        BaseInterstitialClient interstitial = (BaseInterstitialClient) PluginManager.createClient(50027, 1, printing(UnityInterstitialCallback2.class));
        // Reuses the inter_main unit from the ads section with a new request id; this time the ADX
        // config was handed in before initialize.
        interstitial.load("inter_main", extras("request_id", "req-adx"));
        idle();
        interstitial.show("inter_main", extras("show_scene", "adx_level_end"));
        idle();
        // Reads the events list kept by the FirebaseAnalytics instance for this activity and keeps
        // only names beginning with lib_adx, so the printed list is empty if no ADX event was
        // logged.
        print("ADX events", FirebaseAnalytics.getInstance(mActivity).events.stream().filter(e -> e.startsWith("lib_adx")).collect(Collectors.toList()));
    }

    /**
     * Takes alternating keys and values: extras("request_id", "req-inter") gives one string entry;
     * an odd count makes keyValues[i + 1] throw ArrayIndexOutOfBoundsException for the last key.
     */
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
        // Every call on the proxy, including toString, equals and hashCode, reaches this handler,
        // which prints the interface's simple name, the method and the arguments (null for a
        // method without any) and returns null; a method with a primitive return type would
        // therefore throw NullPointerException on unboxing.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            print(type.getSimpleName() + "." + method.getName(), Arrays.toString(args));
            return null;
        });
    }
}
