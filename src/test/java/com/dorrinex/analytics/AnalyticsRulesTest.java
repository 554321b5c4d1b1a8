package com.dorrinex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorrinex.analytics.core.AnalyticsService;
import com.dorrinex.analytics.core.IAnalyticsService;
import com.dorrinex.analytics.core.Platform;
import com.google.firebase.analytics.FirebaseAnalytics;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Each test class runs in a JVM of its own, so this starts with nothing initialised. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsRulesTest {
    @Test
    public void platformMaskPicksServicesAndInitializeRunsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without the manifest meta-data ThinkingData fails to start, and is not retried later.
        AnalyticsService.Default.initialize(app);
        AnalyticsTestSupport.appWithThinkingDataMetaData();
        AnalyticsService.Default.initialize(app);

        IAnalyticsService firebaseOnly = AnalyticsService.CreateCondition(Platform.Firebase);
        firebaseOnly.sendEvent("first", null);
        AnalyticsService.CreateCondition(Platform.All).sendEvent("both", null);

        assertEquals("[first, both]", FirebaseAnalytics.getInstance(app).events.toString());
        ThinkingAnalyticsSDK td = ThinkingAnalyticsSDK.sharedInstance(app, "other", "other");
        assertTrue(td.events.isEmpty());
        // the backup service is in every condition
        String backup = AnalyticsTestSupport.awaitBackup(AnalyticsTestSupport.backupFile(app), "first", "both");
        assertEquals(2, new JSONArray(backup).length());
    }
}
