/*
 * Runs the Facebook plugin through PluginManager under Robolectric: initialisation under the
 * do-not-sell flag, and banner, interstitial and rewarded clients from load to destroy. client()
 * creates each client for the FB network id with one proxy that implements both the banner and the
 * reward callback interfaces. Every format therefore writes into the same mCalls and mPayloads
 * lists, whose indexes match. Tests compare the whole ordered call list, which also proves that no
 * extra or stale events arrived.
 */
package com.unity3d.ads.plugins.facebook;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.facebook.ads.AdServer;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.PluginManager;
import com.unity3d.ads.plugins.VersionsCollector;
import com.unity3d.ads.plugins.banner.BaseSingleBannerClient;
import com.unity3d.ads.plugins.base.IUnityCallback;
import com.unity3d.ads.plugins.base.Reward;
import com.unity3d.ads.plugins.interstitial.BaseInterstitialClient;
import com.unity3d.ads.plugins.transform.UnityBannerCallback2;
import com.unity3d.ads.plugins.transform.UnityRewardCallback2;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Network id that selects the Facebook clients in PluginManager.
     */
    private static final int FB = 50028;
    private Activity mActivity;
    // Unity's callback records each call as "name unitId requestId [payload]"
    private final List<String> mCalls = new ArrayList<>();
    /**
     * Kept parallel to mCalls: the third argument of each call, or null when the call had only the
     * unit id and request id.
     */
    private final List<Object> mPayloads = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = mActivity;
    }

    // one Unity callback of every format
    @SuppressWarnings("unchecked")
    private <T> T client(int adType) {
        // The unchecked cast to T takes the caller's variable type, so a wrong adType fails with
        // ClassCastException at the assignment.
        return (T) PluginManager.createClient(FB, adType, (IUnityCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UnityBannerCallback2.class, UnityRewardCallback2.class}, (p, m, args) -> {
                    mCalls.add(m.getName() + " " + args[0] + " " + args[1]);
                    mPayloads.add(args.length > 2 ? args[2] : null);
                    return null;
                }));
    }

    private static Bundle request(String id) {
        Bundle b = new Bundle();
        b.putString("request_id", id);
        return b;
    }

    private List<AdView> banners() {
        // Collects the AdView children of the content view, which is where banners are expected to
        // be attached.
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        List<AdView> views = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) views.add((AdView) content.getChildAt(i));
        }
        return views;
    }

    @Test
    public void initialiseSetsDataProcessingByDoNotSellAndRecordsVersions() {
        List<Boolean> results = new ArrayList<>();
        PluginManager.setDoNotSell(true);
        PluginManager.initialize(FB, "fb-app", results::add);
        // With do-not-sell on, the data processing options are {["LDU"], 0, 0}; turned off, the
        // first element becomes an empty array.
        assertArrayEquals(new Object[]{new String[]{"LDU"}, 0, 0}, AdSettings.getDataProcessingOptions());
        PluginManager.setDoNotSell(false);
        PluginManager.initialize(FB, "fb-app", results::add);
        assertArrayEquals(new String[0], (String[]) AdSettings.getDataProcessingOptions()[0]);
        // Both initialisations must report success, and the SDK must be initialised for the
        // activity.
        assertEquals(List.of(true, true), results);
        assertTrue(AudienceNetworkAds.isInitialized(mActivity));
        assertTrue(VersionsCollector.getVersions().contains("\"Facebook\":{\"sdk_version\":\"6.21.0\""));
    }

    @Test
    public void clientsLoadShowAndDestroyWithEventsReachingUnity() {
        BaseSingleBannerClient banner = client(0);
        banner.load("fb_banner", 320, 50, Gravity.BOTTOM, request("r0"));
        ShadowLooper.idleMainLooper();
        // The loaded banner is the first AdView found in the content view.
        AdView view = banners().get(0);
        banner.show("fb_banner");
        view.performClick();
        banner.hide("fb_banner");
        banner.destroy("fb_banner");
        // After show, click and hide, destroy must remove the view from the content view.
        assertTrue(banners().isEmpty());

        BaseInterstitialClient interstitial = client(1);
        interstitial.load("fb_inter", request("r1"));
        ShadowLooper.idleMainLooper();
        assertTrue(interstitial.isReady("fb_inter"));
        interstitial.show("fb_inter", null);
        ShadowLooper.idleMainLooper();
        assertFalse(interstitial.isReady("fb_inter"));
        interstitial.destroy("fb_inter");

        // Type 2 is the rewarded client; this cast requires it to be a BaseInterstitialClient.
        BaseInterstitialClient reward = client(2);
        reward.load("fb_reward", request("r2"));
        ShadowLooper.idleMainLooper();
        reward.show("fb_reward", null);
        ShadowLooper.idleMainLooper();
        reward.destroy("fb_reward");

        // Twelve events in exact order; the banner's hide and destroy add none.
        assertEquals(List.of("OnAdLoaded fb_banner r0", "OnAdImpression fb_banner r0", "OnAdClicked fb_banner r0",
                "OnAdLoaded fb_inter r1", "OnAdImpression fb_inter r1", "OnAdClicked fb_inter r1", "OnAdClosed fb_inter r1",
                "OnAdLoaded fb_reward r2", "OnAdImpression fb_reward r2", "OnAdClicked fb_reward r2",
                "OnUserEarnedReward fb_reward r2", "OnAdClosed fb_reward r2"), mCalls);
        // Payload 10 belongs to OnUserEarnedReward, and payload 4 to the interstitial's
        // impression, whose toString is its JSON extras.
        Reward earned = (Reward) mPayloads.get(10);
        assertEquals(1, earned.getAmount());
        assertEquals("{\"network_name\":\"Facebook\",\"network_placement\":\"fb_inter\"}", mPayloads.get(4).toString());
        // Ad type 3 yields no client.
        assertNull(PluginManager.createClient(FB, 3, null));
    }

    @Test
    public void noFillAndUnreadyShowsFailWhileDestroyAndReloadSilenceTheOldAd() {
        AdServer.noFill("fb_none");
        BaseInterstitialClient interstitial = client(1);
        interstitial.load("fb_none", request("r1"));
        ShadowLooper.idleMainLooper();
        // Showing after a no-fill load reports OnAdFailedToShow; payload 0 is the load error, with
        // code 1001.
        interstitial.show("fb_none", null);
        assertEquals(1001, ((IErrorClient) mPayloads.get(0)).getCode());

        BaseInterstitialClient reward = client(2);
        reward.load("fb_reward", request("r2"));
        // Destroyed before the looper runs, so the rewarded ad must send no events at all.
        reward.destroy("fb_reward");
        BaseSingleBannerClient banner = client(0);
        banner.load("fb_banner", 320, 90, Gravity.TOP, request("r0"));
        // Two loads of the same banner before idling leave one view and one OnAdLoaded, so the
        // first ad's events are silenced.
        banner.load("fb_banner", 728, 90, Gravity.TOP, request("r0"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, banners().size());
        assertEquals(List.of("OnAdFailedToLoad fb_none r1", "OnAdFailedToShow fb_none r1", "OnAdLoaded fb_banner r0"), mCalls);
    }
}
