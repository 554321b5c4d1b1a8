/*
 * Robolectric tests that drive the AdX layer end to end and check it through the analytics events
 * it logs. start() feeds an AdX config and initialises PluginManager, then drains the main looper
 * so the first loads finish; after() moves the shadow clock and drains again so timed retries and
 * expiries run. fill() plays MAX reaching the custom adapter with a price range, and events()
 * reads the logged events back. setUp gives each test a fresh activity and initialised analytics,
 * with test mode off.
 */
package com.unity3d.ads.plugins.max.adx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.applovin.impl.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterParameters;
import com.dorrinex.analytics.core.AnalyticsService;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.base.ExtraParams;
import com.unity3d.ads.plugins.base.Reward;
import com.unity3d.ads.plugins.max.MaxRevenueAd;
import com.unity3d.ads.plugins.reward.BaseRewardClient;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdxTest {
    /**
     * One interstitial format (ad_format 1) with three TradPlus units; the tests expect tp_inter_a
     * and tp_inter_b to fill at start and tp_inter_c to fail with "No fill".
     */
    private static final String INTER = "{\"ad_format\":1,\"ids\":[\"tp_inter_a\",\"tp_inter_b\",\"tp_inter_c\"]}";
    /**
     * The assertions read this right after fill() with no looper idle in between, so they rely on
     * the adapter calling onAdLoaded before loadAd returns; null means no fill.
     */
    private String mCreative;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        AnalyticsService.Default.initialize(activity);
        // Kept off so real loads run; the mock test switches it on again before start().
        PluginManager.setTestMode(false);
    }

    /**
     * Sampling must be set before initialize, since it decides whether request and error events
     * are logged. No units gives the config "{}", which the last test shows turns AdX off
     * completely. 50027 is the same app id that createClient uses in the rewarded test.
     */
    private static void start(boolean sampling, String... units) {
        PluginManager.setSamplingAdxEvent(sampling);
        AdxManager.instance().setAdxConfig(units.length == 0 ? "{}"
                : "{\"TRADPLUS\":{\"app_id\":\"tp\",\"ad_units\":[" + String.join(",", units) + "]}}");
        PluginManager.initialize(50027, "key", ok -> { });
        // Drains the loads that initialisation posted so the assertions see their results.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Advancing the clock alone does not run delayed work; the looper has to be idled afterwards.
     */
    private static void after(Duration duration) {
        ShadowSystemClock.advanceBy(duration);
        ShadowLooper.idleMainLooper();
    }

    /** The analytics events of that name, each as its params' text. */
    private static List<String> events(String name) {
        // Analytics shows up here as log lines "logEvent <name> <params>". The trailing space in
        // the prefix keeps a longer name that starts with this one from being counted.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("logEvent " + name + " ")).collect(Collectors.toList());
    }

    /** MAX reaching the custom network with this floor and ceiling; the fill's creative id goes to mCreative. */
    private MaxAdapter fill(double floor, double ceiling, String maxRequestId) {
        Bundle server = new Bundle();
        server.putDouble("floor", floor);
        server.putDouble("ceiling", ceiling);
        // This id reappears as max_request_id in the lib_adx_max_fill event.
        Map<String, Object> extras = Collections.singletonMap("key_max_request_id", maxRequestId);
        MaxAdapter adapter = new AdxCustomAdapter();
        mCreative = null;
        adapter.loadAd(new MaxAdapterParameters("inter_main", MaxAdFormat.INTERSTITIAL, server, extras), null, new MaxAdapter.LoadListener() {
            public void onAdLoaded(String creativeId, double ecpm, View bannerView) {
                mCreative = creativeId;
            }

            // Failures are ignored, so a failed load and a no fill both leave mCreative null.
            public void onAdLoadFailed(int code, String message) {
            }
        });
        return adapter;
    }

    @Test
    public void adxStartCachesEachUnitRetriesFailuresAndSendsEvents() {
        start(true, INTER);
        // With sampling on, each of the three units sends one request with scene=init. The error
        // text is "code-message".
        assertEquals(3, events("lib_adx_request").stream().filter(e -> e.contains("scene=init")).count());
        assertEquals(2, events("lib_adx_fill").size());
        assertTrue(events("lib_adx_error").get(0).contains("err_msg=12-No fill"));
        assertTrue(AdxManager.instance().findCacheAd(AdxSource.TRADPLUS, 1, "tp_inter_b").isReady());

        // After 10 seconds the failed unit is retried. It fails again, which gives a second error
        // event.
        after(Duration.ofSeconds(10));
        assertTrue(events("lib_adx_request").get(3).contains("scene=retry"));
        assertEquals(2, events("lib_adx_error").size());
    }

    @Test
    public void adxFillsAMaxRewardedLoadAndForwardsItsShow() {
        start(true, "{\"ad_format\":2,\"ids\":[\"tp_reward_a\"]}");
        List<Object[]> calls = new ArrayList<>();
        // The proxy records each callback's method name with its last argument, so calls keeps the
        // order of the Unity callbacks.
        UnityRewardCallback2 unity = (UnityRewardCallback2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UnityRewardCallback2.class}, (p, m, args) -> calls.add(new Object[]{m.getName(), args[args.length - 1]}));
        BaseRewardClient client = (BaseRewardClient) PluginManager.createClient(50027, 2, unity);
        Bundle extras = new Bundle();
        extras.putString("request_id", "r1");
        // The request_id in the extras becomes max_request_id=r1 in the max events checked below.
        client.load("reward_adx", extras);
        ShadowLooper.idleMainLooper();
        MaxRevenueAd loaded = (MaxRevenueAd) calls.get(0)[1];
        assertEquals(14.0, loaded.getEcpm(), 0);
        assertEquals("Liftoff", loaded.getNetworkName());
        assertEquals("unified#TradPlus#lo_reward_1", loaded.getNetworkPlacement());
        // The cached ad stays locked while MAX holds it, which keeps it from filling another
        // request.
        assertTrue(AdxManager.instance().findCacheAd(AdxSource.TRADPLUS, 2, "tp_reward_a").isLocked());
        assertTrue(events("lib_adx_max_request").get(0).contains("floor_price=10.0"));
        assertTrue(events("lib_adx_max_fill").get(0).contains("max_request_id=r1"));

        Bundle show = new Bundle();
        show.putString("show_scene", "bonus");
        client.show("reward_adx", show);
        ShadowLooper.idleMainLooper();
        List<String> names = calls.stream().map(c -> (String) c[0]).collect(Collectors.toList());
        assertEquals("[OnAdLoaded, OnAdImpression, OnAdPaid, OnAdClicked, OnUserEarnedReward, OnAdClosed]", names.toString());
        // The impression extras carry the network id and the show's show_scene as placement_name.
        ExtraParams impression = (ExtraParams) calls.get(1)[1];
        assertEquals("7", impression.get("network_id"));
        assertEquals("bonus", impression.get("placement_name"));
        Reward reward = (Reward) calls.get(4)[1];
        assertEquals("coin", reward.getLabel());
        assertEquals(5, reward.getAmount());
        // The impression, click and close events all carry the id of the load that served them.
        for (String event : new String[]{"lib_adx_imp", "lib_adx_click", "lib_adx_close"}) {
            assertTrue(event, events(event).get(0).contains("max_request_id=r1"));
        }
        // the shown ad is destroyed and its unit loads again
        assertTrue(events("lib_adx_request").get(1).contains("scene=bidding"));
        // Unlocked again once the shown ad is replaced.
        assertFalse(AdxManager.instance().findCacheAd(AdxSource.TRADPLUS, 2, "tp_reward_a").isLocked());
    }

    @Test
    public void inTestModeMocksReplaceTheEcpmAndFailLoadsFirst() {
        PluginManager.setTestMode(true);
        // Mocks are keyed by unit id. The eCPM 20 replaces whatever the real fill would report.
        AdxMocker.setMockEcpm("tp_inter_a", 20.0);
        // Two retries means the initial load and the 10-second retry fail with "-1-Mock Failed".
        // The 20-second retry fills with filled_value=20.0, as the next lines check.
        AdxMocker.setMockRetryTimes("tp_inter_a", 2);
        start(true, "{\"ad_format\":1,\"ids\":[\"tp_inter_a\"]}");
        assertTrue(events("lib_adx_error").get(0).contains("-1-Mock Failed"));
        after(Duration.ofSeconds(10));
        assertTrue(events("lib_adx_fill").isEmpty());
        after(Duration.ofSeconds(10));
        assertTrue(events("lib_adx_fill").get(0).contains("filled_value=20.0"));
        assertEquals(20.0, AdxManager.instance().findCacheAd(AdxSource.TRADPLUS, 1, "tp_inter_a").getEcpm(), 0);
    }

    @Test
    public void theBestUnlockedAdInThePriceRangeFillsAndIsFoundAgainByItsCreativeId() {
        start(true, INTER);
        // Ceiling 0 gives no upper bound. tp_inter_b (eCPM 12, per getAdxAdEcpm below) clears the
        // floor of 10 and is locked to this load. The creative id is "<source>|<unit>".
        MaxAdapter first = fill(10, 0, "m1");
        assertEquals("TRADPLUS|tp_inter_b", mCreative);
        // A ceiling of 11 shuts out tp_inter_b at 12, so tp_inter_a fills; after that both ads are
        // locked and m3 gets nothing.
        fill(5, 11, "m2");
        assertEquals("TRADPLUS|tp_inter_a", mCreative);
        fill(5, 0, "m3");
        assertNull(mCreative);
        // Destroying the adapter that holds tp_inter_b unlocks it for m4.
        first.onDestroy();
        fill(5, 0, "m4");
        assertEquals("TRADPLUS|tp_inter_b", mCreative);

        MaxAdImpl ad = new MaxAdImpl("inter_main", MaxAdFormat.INTERSTITIAL, "AdxCustomAdapter", 8.0, "TRADPLUS|tp_inter_b", null);
        // The eCPM comes from the cached ad found by the creative id (12), not from MAX's 8.0.
        assertEquals(12.0, AdxBridge.getAdxAdEcpm(ad), 0);
        assertEquals("18", AdxBridge.getNetworkId(ad));
        // Under the network name "TradPlus" the same creative still counts as AdX, but its
        // placement is reported as "single#…".
        MaxAdImpl single = new MaxAdImpl("inter_main", MaxAdFormat.INTERSTITIAL, "TradPlus", 8.0, "TRADPLUS|tp_inter_b", null);
        assertTrue(AdxBridge.isAdxNetwork(single));
        assertEquals("single#TradPlus#mtg_inter_1", AdxBridge.getPlacementNameForMax(single));
        // A creative that does not belong to AdX gives -1.
        assertEquals(-1, AdxBridge.getAdxAdEcpm(new MaxAdImpl("inter_main", MaxAdFormat.INTERSTITIAL, "AppLovin", 4.0, "AppLovin_inter_main", null)), 0);
    }

    @Test
    public void anExpiredAdIsReplacedInsteadOfFilling() {
        start(true, "{\"ad_format\":1,\"ids\":[\"tp_inter_b\"]}");
        // One second past ten minutes, which is enough for the only cached ad to count as expired.
        after(Duration.ofMinutes(10).plusSeconds(1));
        // An expired ad does not fill; instead a reload with scene=expire is sent.
        fill(1, 0, "m3");
        assertNull(mCreative);
        assertTrue(events("lib_adx_request").stream().anyMatch(e -> e.contains("scene=expire")));
        // Lets the replacement load finish so the next fill can use it.
        ShadowLooper.idleMainLooper();
        fill(1, 0, "m4");
        assertEquals("TRADPLUS|tp_inter_b", mCreative);
    }

    @Test
    public void requestAndErrorEventsNeedSamplingAndNothingIsSentWithAdxOff() {
        // With sampling off, fill and max fill events are still sent, but request, error and max
        // request events are not.
        start(false, INTER);
        fill(1, 0, "m1");
        assertEquals(2, events("lib_adx_fill").size());
        assertEquals(1, events("lib_adx_max_fill").size());
        assertTrue(events("lib_adx_request").isEmpty());
        assertTrue(events("lib_adx_error").isEmpty());
        assertTrue(events("lib_adx_max_request").isEmpty());

        // Clears the captured logs so the check below sees only the second start's output.
        ShadowLog.clear();
        start(true);
        fill(1, 0, "m2");
        assertNull(mCreative);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().noneMatch(l -> l.msg.contains("lib_adx")));
    }
}
