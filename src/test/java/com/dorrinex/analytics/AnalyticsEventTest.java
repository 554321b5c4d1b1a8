/*
 * Checks that one sendEvent after initialize reaches three services: Firebase, ThinkingData
 * (configured from the test's manifest meta-data) and the JSON backup file. The backup is written
 * off the test thread, so the test polls with awaitBackup until the event name appears. Only then
 * does it parse the file as a JSON array and check the first entry.
 */
package com.dorrinex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.dorrinex.analytics.core.AnalyticsService;
import com.google.firebase.analytics.FirebaseAnalytics;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTest {
    @Test
    public void sendEventReachesFirebaseThinkingDataAndBackup() throws Exception {
        Application app = AnalyticsTestSupport.appWithThinkingDataMetaData();
        AnalyticsService.Default.initialize(app);

        Bundle params = new Bundle();
        params.putInt("level", 3);
        AnalyticsService.Default.sendEvent("level_up", params);

        // Firebase and ThinkingData each recorded exactly the one event name.
        assertEquals("[level_up]", FirebaseAnalytics.getInstance(app).events.toString());
        ThinkingAnalyticsSDK td = ThinkingAnalyticsSDK.sharedInstance(app, null, null);
        // The app id comes from the meta-data set by appWithThinkingDataMetaData.
        assertEquals("app-id", td.appId);
        assertEquals("[level_up]", td.events.toString());

        String backup = AnalyticsTestSupport.awaitBackup(AnalyticsTestSupport.backupFile(app), "level_up");
        JSONObject event = new JSONArray(backup).getJSONObject(0);
        assertEquals("level_up", event.getString("EventName"));
        // Bundle parameters are stored as a nested params object inside each backup entry.
        assertEquals(3, event.getJSONObject("params").getInt("level"));
    }
}
