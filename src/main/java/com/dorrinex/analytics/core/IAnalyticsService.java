/*
 * Analytics operations that return nothing, so none reports failure to its caller;
 * flushBatchPropertiesTrack sends user properties a service has batched.
 */
package com.dorrinex.analytics.core;

import android.content.Context;
import android.os.Bundle;

public interface IAnalyticsService {
    void flushBatchPropertiesTrack();

    void initialize(Context context);

    void sendEvent(String eventName, Bundle params);

    void setAdId(String adId);

    void setEventProperty(String key, String value);

    void setFirstTouchTimestamp(long firstTouchTimestamp);

    void setUserId(String userId);

    void setUserProperty(String key, String value);

    void setUserPseudoId(String userPseudoId);
}
