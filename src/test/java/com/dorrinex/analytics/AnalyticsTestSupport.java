package com.dorrinex.analytics;

import android.app.Application;
import android.os.Bundle;

import com.dorrinex.analytics.core.BackupEventStorage;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/** The game's manifest meta-data for ThinkingData, and the backup file, as the tests see them. */
final class AnalyticsTestSupport {
    static Application appWithThinkingDataMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(ThinkingDataService.META_APP_ID, "app-id");
        metaData.putString(ThinkingDataService.META_SERVER_URL, "https://receiver.example.test");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        return app;
    }

    static File backupFile(Application app) {
        return new File(app.getExternalFilesDir(BackupEventStorage.DirectoryName), BackupEventStorage.FileName);
    }

    /** The backup is written off the caller's thread, in no set order: waits until it holds every text. */
    static String awaitBackup(File file, String... expected) throws Exception {
        String content = "";
        for (int i = 0; i < 100 && !containsAll(content, expected); i++) {
            Thread.sleep(20);
            content = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        return content;
    }

    private static boolean containsAll(String content, String[] names) {
        for (String name : names) {
            if (!content.contains(name)) return false;
        }
        return true;
    }
}
