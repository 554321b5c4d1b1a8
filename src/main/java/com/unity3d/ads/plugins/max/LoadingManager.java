/*
 * Tracks at most one in-flight MAX load per ad unit id, keeping the listener and start time for
 * each. When a newer load for the same unit arrives, it replaces the record and the older listener
 * is failed with a loading-timeout error. A record older than 60 seconds no longer counts as
 * loading. Removal requires the same listener instance. Every method is synchronized on the
 * manager.
 */
package com.unity3d.ads.plugins.max;

import android.os.SystemClock;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdListener;
import com.unity3d.ads.plugins.utils.L;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

class LoadingManager {

    private static final String TAG = "LoadingManager";

    /**
     * Used only for logging: the simple class name plus the identity hash in hex, so two listener
     * instances can be told apart.
     */
    private static String shortObjectInfo(Object object) {
        if (object == null) {
            return null;
        }
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }

    private static class LoadingRecord {

        public final MaxAdListener lastLoadCallback;
        /**
         * Taken from the monotonic elapsed clock when the record is built, so wall-clock changes
         * do not affect the 60-second check.
         */
        public final long lastLoadTime = SystemClock.elapsedRealtime();

        public LoadingRecord(MaxAdListener lastLoadCallback) {
            this.lastLoadCallback = lastLoadCallback;
        }
    }

    private final Map<String, LoadingRecord> mLoadingRecordMap = new ConcurrentHashMap<>();

    synchronized void addRecord(String unitId, MaxAdListener maxAdListener) {
        LoadingRecord oldLoadingRecord = mLoadingRecordMap.put(unitId, new LoadingRecord(maxAdListener));
        L.i(String.format("【%s】addRecord => unitId=%s, old_callback=%s, new_callback=%s", TAG, unitId, shortObjectInfo(oldLoadingRecord == null ? null : oldLoadingRecord.lastLoadCallback), shortObjectInfo(maxAdListener)));
        // The displaced load's listener is failed with code -1, while the new listener stays
        // recorded.
        if (oldLoadingRecord != null) {
            oldLoadingRecord.lastLoadCallback.onAdLoadFailed(unitId, new MaxErrorImpl(-1, "loading timeout"));
        }
    }

    synchronized boolean inLoading(String adUnitId) {
        LoadingRecord record = mLoadingRecordMap.get(adUnitId);
        if (record == null) {
            return false;
        }
        // toSeconds truncates, so 60.9 s still counts as loading and 61 s does not; stale records
        // stay in the map until they are replaced or removed.
        long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - record.lastLoadTime);
        if (elapsedSeconds > 60) {
            return false;
        }
        return true;
    }

    synchronized void removeRecord(String unitId, MaxAdListener maxAdListener) {
        LoadingRecord loadingRecord = mLoadingRecordMap.get(unitId);
        // The identity comparison means a callback from a displaced load cannot remove the newer
        // load's record.
        boolean removed = loadingRecord != null && loadingRecord.lastLoadCallback == maxAdListener;
        if (removed) {
            mLoadingRecordMap.remove(unitId);
        }
        L.i(String.format("【%s】removeRecord => unitId=%s, removed=%s, current_callback=%s, remove_callback=%s, ", TAG, unitId, removed, shortObjectInfo(loadingRecord == null ? null : loadingRecord.lastLoadCallback), shortObjectInfo(maxAdListener)));
    }
}
