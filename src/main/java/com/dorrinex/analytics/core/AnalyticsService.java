/*
 * Sends every analytics call on to a list of IAnalyticsService back ends, one after another in
 * list order. Default holds the Firebase, ThinkingData and built-in backup services.
 * CreateCondition builds an instance from the bit flags of a Platform. The three back-end objects
 * are static, so every instance forwards to the same shared objects and their state. Call
 * initialize first, because the backup service gets its context only there.
 */
package com.dorrinex.analytics.core;

import android.content.Context;
import android.os.Bundle;

import com.dorrinex.analytics.FirebaseService;
import com.dorrinex.analytics.ThinkingDataService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsService implements IAnalyticsService {
    /**
     * These back ends are created once per process, and every AnalyticsService instance reuses
     * them.
     */
    private static final FirebaseService mFirebaseService = new FirebaseService();
    private static final ThinkingDataService mThinkingDataService = new ThinkingDataService();
    private static final BuiltInBackupService mBuiltInService = new BuiltInBackupService();

    /**
     * Default ignores Platform flags and always forwards to all three back ends.
     */
    public final static AnalyticsService Default = new AnalyticsService(Arrays.asList(
            mFirebaseService, mThinkingDataService, mBuiltInService));

    private final List<IAnalyticsService> mServices = new ArrayList<>();

    /**
     * Private, so instances come only from Default and CreateCondition. The given list is copied
     * into mServices.
     */
    private AnalyticsService(List<IAnalyticsService> services) {
        mServices.addAll(services);
    }

    /**
     * Each flag is tested with a bitwise AND, so a value carrying both bits gives Firebase,
     * ThinkingData, backup. A value carrying only the ThinkingData bit gives ThinkingData, backup.
     * A value carrying neither bit still gives the backup service.
     */
    public static IAnalyticsService CreateCondition(Platform platform) {
        List<IAnalyticsService> services = new ArrayList<>();

        if ((platform.value & Platform.Firebase.value) != 0)
            services.add(mFirebaseService);

        if ((platform.value & Platform.ThinkingData.value) != 0)
            services.add(mThinkingDataService);

        // always add built-in backup service
        services.add(mBuiltInService);
        return new AnalyticsService(services);
    }

    @Override
    public void flushBatchPropertiesTrack() {
        for (IAnalyticsService analyticsService : mServices) {
            analyticsService.flushBatchPropertiesTrack();
        }
    }

    @Override
    public void initialize(Context context) {
        for (IAnalyticsService analyticsService : mServices) {
            analyticsService.initialize(context);
        }
    }

    @Override
    public void sendEvent(String eventName, Bundle params) {
        // This loop runs the back ends in order and catches nothing. If one back end throws, the
        // back ends after it are skipped. The same holds for every forwarding loop here.
        for (IAnalyticsService analyticsService : mServices) {
            analyticsService.sendEvent(eventName, params);
        }
    }

    @Override
    public void setAdId(String adId) {
        for (IAnalyticsService analyticsService : mServices) {
            analyticsService.setAdId(adId);
        }
    }

    @Override
    public void setEventProperty(String key, String value) {
        for (IAnalyticsService analyticsService : mServices) {
            analyticsService.setEventProperty(key, value);
        }
    }

    @Override
    public void setFirstTouchTimestamp(long firstTouchTimestamp) {
        for (IAnalyticsService analyticsService : mServices) {
            analyticsService.setFirstTouchTimestamp(firstTouchTimestamp);
        }
    }

    @Override
    public void setUserId(String userId) {
        for (IAnalyticsService analyticsService : mServices) {
            analyticsService.setUserId(userId);
        }
    }

    @Override
    public void setUserProperty(String key, String value) {
        for (IAnalyticsService analyticsService : mServices) {
            analyticsService.setUserProperty(key, value);
        }
    }

    @Override
    public void setUserPseudoId(String userPseudoId) {
        for (IAnalyticsService analyticsService : mServices) {
            analyticsService.setUserPseudoId(userPseudoId);
        }
    }
}
