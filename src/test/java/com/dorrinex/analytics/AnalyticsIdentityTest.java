/*
 * Sets user id, pseudo id, an event property, ad id, first-touch time and two user properties on
 * the default service, then checks where each one lands. Firebase takes the user id, takes the
 * event property as a default event parameter, and gets user properties at once. ThinkingData
 * takes the user id as account id, the pseudo id as distinct id and the event property as a super
 * property. The ad id and first-touch time are sent only when the batch is flushed.
 */
package com.dorrinex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.dorrinex.analytics.core.AnalyticsService;
import com.google.firebase.analytics.FirebaseAnalytics;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsIdentityTest {
    @Test
    public void identityAndPropertiesReachTheServicesThatHaveThem() throws Exception {
        Application app = AnalyticsTestSupport.appWithThinkingDataMetaData();
        AnalyticsService service = AnalyticsService.Default;
        service.initialize(app);
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        ThinkingAnalyticsSDK td = ThinkingAnalyticsSDK.sharedInstance(app, null, null);

        service.setUserId("user-1");
        service.setUserPseudoId("pseudo-1");
        service.setEventProperty("channel", "store");
        service.setAdId("ad-1");
        service.setFirstTouchTimestamp(1700000000000L);
        service.setUserProperty("vip", "1");
        service.setUserProperty("coins", "20");

        assertEquals("user-1", firebase.userId);
        assertEquals("user-1", td.accountId);
        assertEquals("pseudo-1", td.distinctId);
        assertEquals("store", firebase.defaultEventParameters.getString("channel"));
        assertEquals("store", td.superProperties.getString("channel"));
        // Firebase has the user property immediately, while ThinkingData does not yet.
        assertEquals("20", firebase.userProperties.get("coins"));
        // ThinkingData batches user properties until the flush, then sends them in one call.
        assertFalse(td.userProperties.has("vip"));
        service.flushBatchPropertiesTrack();
        assertEquals(1, td.userSetCalls);
        assertEquals("1", td.userProperties.getString("vip"));
        assertEquals("20", td.userProperties.getString("coins"));
        // The ad id and first-touch time go in the same batched call, under ad_id and
        // first_touch_timestamp, the time as a long.
        assertEquals("ad-1", td.userProperties.getString("ad_id"));
        assertEquals(1700000000000L, td.userProperties.getLong("first_touch_timestamp"));

        // Nothing is pending after the first flush, so a second flush makes no userSet call and
        // the count stays at 1.
        service.flushBatchPropertiesTrack();
        assertEquals(1, td.userSetCalls);
    }
}
