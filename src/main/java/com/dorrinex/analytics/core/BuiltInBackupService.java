/*
 * Backup back end that acts only on sendEvent and does nothing for the other calls. Each event
 * goes to BackupEventStorage on a background thread. initialize must run first, since it stores
 * the application context that the writes use.
 */
package com.dorrinex.analytics.core;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class BuiltInBackupService implements IAnalyticsService {
    /**
     * The cached pool may run several writes at the same time. AppendEvent's lock makes them run
     * one at a time, but events sent close together may be stored out of order.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private Context mApplicationContext;

    public BuiltInBackupService() {
    }

    @Override
    public void flushBatchPropertiesTrack() {
    }

    @Override
    public void initialize(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    @Override
    public void sendEvent(String eventName, Bundle params) {
        // The Bundle is read later on a worker thread, so changes the caller makes to it after
        // this call can show up in the stored event.
        mExecutor.execute(()->{
            try {
                BackupEventStorage.AppendEvent(mApplicationContext, eventName, params);
            } catch (Exception ex) {
                // ignore
            }
        });
    }

    @Override
    public void setAdId(String adId) {
    }

    @Override
    public void setEventProperty(String key, String value) {
    }

    @Override
    public void setFirstTouchTimestamp(long firstTouchTimestamp) {
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void setUserProperty(String key, String value) {
    }

    @Override
    public void setUserPseudoId(String userPseudoId) {
    }
}
