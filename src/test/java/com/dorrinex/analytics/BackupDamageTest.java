/*
 * Writes a truncated JSON array into the backup file before anything is initialized. It then sends
 * one event through a Firebase-only condition and expects the file to hold just that event. The
 * unreadable old content is replaced by a new list, not appended to, and the write does not fail.
 */
package com.dorrinex.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorrinex.analytics.core.AnalyticsService;
import com.dorrinex.analytics.core.IAnalyticsService;
import com.dorrinex.analytics.core.Platform;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** In a JVM of its own: the backup file is read on the first append only. */
@RunWith(RobolectricTestRunner.class)
public class BackupDamageTest {
    @Test
    public void damagedBackupFileStartsANewList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = AnalyticsTestSupport.backupFile(app);
        // The text stops in the middle of an object, so it cannot parse as JSON.
        Files.write(file.toPath(), "[{\"EventName\":".getBytes());

        // The condition is initialized directly; even a Firebase-only condition writes the backup.
        IAnalyticsService condition = AnalyticsService.CreateCondition(Platform.Firebase);
        condition.initialize(app);
        condition.sendEvent("after_damage", null);

        JSONArray events = new JSONArray(AnalyticsTestSupport.awaitBackup(file, "after_damage"));
        // A length of 1 means nothing from the damaged content survived.
        assertEquals(1, events.length());
        assertEquals("after_damage", events.getJSONObject(0).getString("EventName"));
    }
}
