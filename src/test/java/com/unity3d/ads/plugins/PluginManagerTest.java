/*
 * Drives the plugin manager end to end under Robolectric with the MAX network id. Each test checks
 * that ads of each format load, show and report their events to a recording Unity callback. Every
 * test builds a fresh resumed activity and sets it as UnityPlayer.currentActivity, which is where
 * the banner test expects banners in the content view. Rec turns any callback interface into a
 * proxy that appends {method name, args...} to one list, and tests read results back by position.
 * Work queued by loads, shows and clicks is flushed with idle() before the callback assertions.
 */
package com.unity3d.ads.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdRegistration;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.dorrinex.analysis.appusage.DeviceId;
import com.dorrinex.analytics.core.AnalyticsService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.ads.plugins.banner.BaseSingleBannerClient;
import com.unity3d.ads.plugins.base.AdValue;
import com.unity3d.ads.plugins.base.ExtraParams;
import com.unity3d.ads.plugins.base.Reward;
import com.unity3d.ads.plugins.core.AutoInitializer;
import com.unity3d.ads.plugins.interstitial.BaseInterstitialClient;
import com.unity3d.ads.plugins.max.ApplovinCfg;
import com.unity3d.ads.plugins.max.MaxBannerClient;
import com.unity3d.ads.plugins.max.MaxRevenueAd;
import com.unity3d.ads.plugins.reward.BaseRewardClient;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;
import com.unity3d.ads.plugins.transform.UnityInterstitialCallback2;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;
import com.unity3d.ads.plugins.utils.APrefs;
import com.unity3d.ads.plugins.utils.L;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    /**
     * Network id given to PluginManager.initialize and createClient to select the MAX clients; the
     * init test expects an unknown id such as 12345 to report failure instead.
     */
    private static final int MAX = 50027;
    private Activity mActivity;

    /** Unity's callback: records each call as {name, args...}. */
    private static class Rec {
        /**
         * Every intercepted call in arrival order, as the method name followed by its arguments.
         * Index 1 onward lines up with the callback's parameters: in these tests index 2 holds the
         * request id and index 3 the payload.
         */
        final List<Object[]> calls = new ArrayList<>();

        <T> T as(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
                Object[] call = new Object[args.length + 1];
                call[0] = m.getName();
                System.arraycopy(args, 0, call, 1, args.length);
                calls.add(call);
                return null;
            }));
        }

        /**
         * Counts calls by method name, so a test can assert an event fired exactly once, twice or
         * never.
         */
        int count(String name) {
            return (int) calls.stream().filter(c -> c[0].equals(name)).count();
        }

        /**
         * Scans the whole list and keeps the last match, so it returns the most recent call with
         * that name, or null if none happened; indexing into that null then fails the test with a
         * NullPointerException.
         */
        Object[] last(String name) {
            Object[] found = null;
            for (Object[] c : calls) {
                if (c[0].equals(name)) found = c;
            }
            return found;
        }
    }

    @Before
    public void setUp() {
        // Debug logging and load-latency sending are set through static calls and some tests
        // switch them on, so both are turned off again before each test.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = mActivity;
        PluginManager.setDebugMode(false);
        PluginManager.setSendLoadLatency(false);
    }

    private static void idle() {
        // Runs everything queued on the main looper, where the load, show and click callbacks
        // asserted below are delivered.
        ShadowLooper.idleMainLooper();
    }

    private static Bundle extras(String... keyValues) {
        Bundle bundle = new Bundle();
        // Reads alternating keys and values, so extras("request_id", "b1") gives {request_id=b1};
        // an odd count reads past the end of the array and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) bundle.putString(keyValues[i], keyValues[i + 1]);
        return bundle;
    }

    private static BaseInterstitialClient interstitial(Rec rec) {
        // Ad type 1 is the interstitial client; the banner tests use 0 and the rewarded tests use
        // 2.
        return (BaseInterstitialClient) PluginManager.createClient(MAX, 1, rec.as(UnityInterstitialCallback2.class));
    }

    @Test
    public void theProviderStartsTrackingBeforeTheGameAndMessagesWaitForTheBridge() throws Exception {
        // No bridge is set yet, so the first resume and the background trip below happen while
        // nothing can be captured.
        PluginManager.setMessageBridge(null);
        // Android creates the manifest's provider when the process starts
        RuntimeEnvironment.getApplication().getContentResolver().getType(Uri.parse("content://com.unity3d.ads.plugins.autoinit"));
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.pause().stop();
        List<String> messages = new ArrayList<>();
        // From here every URL the manager sends is captured in order.
        PluginManager.setMessageBridge((url, callback) -> messages.add(url));
        game.start().resume();
        // an ad activity opened over the game and closed
        game.pause();
        // The ad's setup resumes it while the game is paused but not yet stopped, the order
        // Android uses when one activity opens over another; closing reverses it, with the game
        // resuming before the ad stops.
        ActivityController<Activity> ad = Robolectric.buildActivity(Activity.class).setup();
        game.stop();
        ad.pause();
        game.start().resume();
        ad.stop().destroy();

        // Exactly three messages: a resume with a time query when the game returns, one pause
        // around the ad, and a resume after it closes; nothing from the background trip made
        // before the bridge existed.
        assertEquals(3, messages.size());
        assertTrue(messages.get(0).startsWith("um://cmd/app_resumed?time="));
        assertEquals("um://cmd/app_paused", messages.get(1));
        assertTrue(messages.get(2).startsWith("um://cmd/app_resumed?time="));
        // With Unity's activity cleared, AutoInitializer must still return the game activity.
        UnityPlayer.currentActivity = null;
        assertSame(game.get(), AutoInitializer.getActivity());

        // Both values are expected to exist already once the provider has started; calling init
        // and save a second time must keep them unchanged.
        String deviceId = DeviceId.getDeviceId();
        long firstOpen = APrefs.getFirstOpenTime();
        assertNotNull(deviceId);
        assertTrue(firstOpen > 0);
        DeviceId.init(mActivity);
        APrefs.saveFirstOpenTime();
        assertEquals(deviceId, DeviceId.getDeviceId());
        assertEquals(firstOpen, APrefs.getFirstOpenTime());
        assertTrue(VersionsCollector.getVersions().contains("\"Core\""));
    }

    @Test
    public void initialisingMaxReachesTheCallbackAndRecordsItsVersion() {
        // Slot 0 holds the MAX result. Slot 1 starts true, so the unknown id check passes only if
        // the callback sets it false synchronously, because no idle() runs before its assertion.
        boolean[] result = new boolean[2];
        PluginManager.initialize(MAX, "sdk-key", ok -> result[0] = ok);
        idle();
        assertTrue(result[0]);
        assertTrue(VersionsCollector.getVersions().contains("\"Applovin_Max\":{\"sdk_version\""));

        result[1] = true;
        PluginManager.initialize(12345, "key", ok -> result[1] = ok);
        assertFalse(result[1]);
    }

    @Test
    public void bannerIsPlacedShownHiddenAndDestroyed() {
        Rec rec = new Rec();
        // Type 0 is the banner client; 728x90 is expected to map to LEADER, matching
        // bannerFormatFollowsTheSize.
        BaseSingleBannerClient banner = (BaseSingleBannerClient) PluginManager.createClient(MAX, 0, rec.as(UnityBannerCallback2.class));
        banner.load("banner_main", 728, 90, Gravity.TOP, extras("request_id", "b1"));
        idle();
        MaxAdView view = MaxBannerClient.getBannerView("banner_main");
        assertEquals(MaxAdFormat.LEADER, view.getAdFormat());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        assertSame(mActivity.findViewById(android.R.id.content), view.getParent());
        assertEquals("b1", rec.last("OnAdLoaded")[2]);
        // After loading, the banner is attached but kept hidden with auto refresh stopped until
        // show is called.
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.isAutoRefreshRunning());

        banner.show("banner_main");
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isAutoRefreshRunning());
        // Showing yields one impression, and the paid event's payload at index 3 carries the value
        // in micros.
        assertEquals(1, rec.count("OnAdImpression"));
        assertEquals(900L, ((AdValue) rec.last("OnAdPaid")[3]).getValueMicros());
        // One click is expected to produce clicked, detail opened and detail closed events, each
        // carrying request id b1.
        view.performClick();
        idle();
        for (String event : new String[]{"OnAdClicked", "OnBannerDetailOpened", "OnBannerDetailClosed"}) {
            assertEquals(event, "b1", rec.last(event)[2]);
        }

        banner.hide("banner_main");
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.isAutoRefreshRunning());

        // A second load of the already loaded unit, with another size and no extras, fails before
        // any idle, so the failure is reported synchronously.
        banner.load("banner_main", 320, 50, Gravity.TOP, null);
        assertEquals(1, rec.count("OnAdFailedToLoad"));
        // Destroy detaches the view and removes it from MaxBannerClient's lookup by unit id.
        banner.destroy("banner_main");
        assertNull(view.getParent());
        assertNull(MaxBannerClient.getBannerView("banner_main"));
    }

    @Test
    public void bannerFormatFollowsTheSize() {
        assertEquals(MaxAdFormat.BANNER, ApplovinCfg.getBannerFormat(320, 50));
        assertEquals(MaxAdFormat.LEADER, ApplovinCfg.getBannerFormat(728, 90));
        assertEquals(MaxAdFormat.MREC, ApplovinCfg.getBannerFormat(300, 250));
        // A size matching none of the others, such as 320x400, is expected to give BANNER.
        assertEquals(MaxAdFormat.BANNER, ApplovinCfg.getBannerFormat(320, 400));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        Rec rec = new Rec();
        Rec second = new Rec();
        BaseInterstitialClient client = interstitial(rec);
        client.load("inter_main", extras("request_id", "i1"));
        // This second client's load starts before the first finishes, because no idle runs between
        // them, so it is refused at once with the concurrent-load message at payload index 3.
        interstitial(second).load("inter_main", null);
        assertEquals("Loading multiple ads at the same time is not supported",
                ((IErrorClient) second.last("OnAdFailedToLoad")[3]).getMessage());
        idle();

        assertTrue(client.isReady("inter_main"));
        // Payload index 3 of OnAdLoaded is the loaded ad, which exposes its eCPM and network name.
        MaxRevenueAd ad = (MaxRevenueAd) rec.last("OnAdLoaded")[3];
        assertEquals(4.0, ad.getEcpm(), 0);
        assertEquals("AppLovin", ad.getNetworkName());
        // show_scene is passed through and comes back as placement_name in the impression extras.
        client.show("inter_main", extras("show_scene", "level_end", "custom_data", "c"));
        idle();
        ExtraParams extra = (ExtraParams) rec.last("OnAdImpression")[3];
        assertEquals("level_end", extra.get("placement_name"));
        assertEquals("al_inter", extra.get("network_placement"));
        // 4000 micros matches the 4.0 eCPM: 4.0 per thousand impressions is 0.004 per impression,
        // which is 4000 micros.
        assertEquals(4000L, ((AdValue) rec.last("OnAdPaid")[3]).getValueMicros());
        assertEquals("i1", rec.last("OnAdClosed")[2]);
        // After the close, which carries the load's request id i1, the unit is not ready until it
        // is loaded again.
        assertFalse(client.isReady("inter_main"));
        client.destroy("inter_main");
        assertTrue(client.isDestroyed());
    }

    @Test
    public void rewardedGivesTheRewardAndOneImpressionForARepeatedFacebookDisplay() {
        Rec rec = new Rec();
        // The test name describes a repeated display on reward_fb; the assertions require the
        // reward of 2 gem with exactly one impression and one close.
        BaseRewardClient client = (BaseRewardClient) PluginManager.createClient(MAX, 2, rec.as(UnityRewardCallback2.class));
        client.load("reward_fb", extras("request_id", "r1"));
        idle();
        client.show("reward_fb", null);
        idle();
        Reward reward = (Reward) rec.last("OnUserEarnedReward")[3];
        assertEquals("gem", reward.getLabel());
        assertEquals(2, reward.getAmount());
        assertEquals(1, rec.count("OnAdImpression"));
        assertEquals(1, rec.count("OnAdClosed"));
    }

    @Test
    public void apsBidOrErrorIsAttachedToTheLoad() {
        // Registers the APS SDK so loads carrying aps_unit_id get an APS step; latency sending is
        // on so failures carry the latency JSON.
        AdRegistration.getInstance("aps-key", mActivity);
        PluginManager.setSendLoadLatency(true);
        Rec rec = new Rec();
        interstitial(rec).load("inter_empty", extras("aps_unit_id", "aps_inter"));
        idle();
        // The load that used aps_inter reports eCPM 9.0.
        assertEquals(9.0, ((MaxRevenueAd) rec.last("OnAdLoaded")[3]).getEcpm(), 0);

        Rec failed = new Rec();
        interstitial(failed).load("inter_empty", extras("aps_unit_id", "aps_unknown"));
        idle();
        // An unknown APS unit makes the load fail, and its latency JSON has the APS entry first
        // with load_status -3.
        String latency = ((IErrorClient) failed.last("OnAdFailedToLoad")[3]).getLoadLatency();
        JsonObject aps = JsonParser.parseString(latency).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("APS", aps.get("network_name").getAsString());
        assertEquals(-3, aps.get("load_status").getAsInt());
    }

    @Test
    public void failedWaterfallSendsLoadLatencyOnlyWhenAsked() {
        Rec rec = new Rec();
        interstitial(rec).load("inter_empty", null);
        idle();
        // With latency sending off from setUp, the inter_empty failure has code 204 and no latency
        // string.
        IErrorClient error = (IErrorClient) rec.last("OnAdFailedToLoad")[3];
        assertEquals(204, error.getCode());
        assertNull(error.getLoadLatency());

        PluginManager.setSendLoadLatency(true);
        Rec asked = new Rec();
        interstitial(asked).load("inter_empty", null);
        idle();
        // With sending on, the same load reports two entries; the first is the Facebook placement
        // fb_inter_2 with latency 120 and load_status -3.
        JsonArray latency = JsonParser.parseString(((IErrorClient) asked.last("OnAdFailedToLoad")[3]).getLoadLatency()).getAsJsonArray();
        assertEquals(2, latency.size());
        JsonObject first = latency.get(0).getAsJsonObject();
        assertEquals("Facebook", first.get("network_name").getAsString());
        assertEquals("fb_inter_2", first.get("placement_id").getAsString());
        assertEquals(120, first.get("latency").getAsInt());
        assertEquals(-3, first.get("load_status").getAsInt());
    }

    @Test
    public void analysisEventReachesTheAnalyticsService() {
        AnalyticsService.Default.initialize(mActivity);
        PluginManager.sendAnalysisEvent(new AnalysisEvent("lib_adx_imp", new AnalysisEvent.Param("ad_format", 2L), null));
        // The event name must be among those recorded by the FirebaseAnalytics instance after the
        // service was initialised.
        assertTrue(FirebaseAnalytics.getInstance(mActivity).events.contains("lib_adx_imp"));
    }

    @Test
    public void logsOnlyInDebugMode() {
        // Only the message written after debug mode is turned on may appear, so exactly one entry
        // is expected under the MPlugins: tag.
        ShadowLog.clear();
        L.d("hidden");
        PluginManager.setDebugMode(true);
        L.d("shown");
        assertEquals(1, ShadowLog.getLogsForTag("MPlugins:").size());
        assertEquals("shown", ShadowLog.getLogsForTag("MPlugins:").get(0).msg);
    }

    @Test
    public void aLoadingUnitRejectsLoadsFor60Seconds() {
        Rec first = new Rec();
        Rec second = new Rec();
        // No idle follows, so this load stays pending.
        interstitial(first).load("inter_main", null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
        BaseInterstitialClient client = interstitial(second);
        // At 59 s the same unit is still loading, and this second client's load is refused.
        client.load("inter_main", null);
        assertEquals(1, second.count("OnAdFailedToLoad"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // At 61 s (59 + 2) the pending load counts as timed out: first receives "loading timeout"
        // synchronously and this load goes ahead.
        client.load("inter_main", null);
        assertEquals("loading timeout", ((IErrorClient) first.last("OnAdFailedToLoad")[3]).getMessage());
        idle();
        assertEquals(1, second.count("OnAdLoaded"));
        // first gets exactly one outcome, the timeout, and no late OnAdLoaded after the idle.
        assertEquals(1, first.count("OnAdFailedToLoad") + first.count("OnAdLoaded"));
    }

    @Test
    public void aClientForwardsTheResultOfEachLoad() {
        Rec rec = new Rec();
        Rec rewards = new Rec();
        BaseInterstitialClient client = interstitial(rec);
        BaseRewardClient reward = (BaseRewardClient) PluginManager.createClient(MAX, 2, rewards.as(UnityRewardCallback2.class));
        // Each round is idled before the next, so every load starts after the previous one has
        // finished; both clients must report each load, two OnAdLoaded each and no failures.
        for (int i = 0; i < 2; i++) {
            client.load("inter_main", null);
            reward.load("reward_main", null);
            idle();
        }
        assertEquals(2, rec.count("OnAdLoaded"));
        assertEquals(2, rewards.count("OnAdLoaded"));
        assertEquals(0, rec.count("OnAdFailedToLoad") + rewards.count("OnAdFailedToLoad"));
        client.destroy("inter_main");
        reward.destroy("reward_main");
    }

    @Test
    public void aSecondBannerClientOnTheSameUnitGetsItsEvents() {
        Rec first = new Rec();
        Rec second = new Rec();
        BaseSingleBannerClient banner = (BaseSingleBannerClient) PluginManager.createClient(MAX, 0, first.as(UnityBannerCallback2.class));
        banner.load("banner_main", 320, 50, Gravity.TOP, null);
        idle();
        BaseSingleBannerClient other = (BaseSingleBannerClient) PluginManager.createClient(MAX, 0, second.as(UnityBannerCallback2.class));
        // A second client loads the already loaded unit and must receive the load and the later
        // click, while first still has exactly one load.
        other.load("banner_main", 320, 50, Gravity.TOP, null);
        idle();
        MaxBannerClient.getBannerView("banner_main").performClick();
        idle();
        assertEquals(1, second.count("OnAdLoaded"));
        assertEquals(1, second.count("OnAdClicked"));
        assertEquals(1, first.count("OnAdLoaded"));
        other.destroy("banner_main");
    }
}
