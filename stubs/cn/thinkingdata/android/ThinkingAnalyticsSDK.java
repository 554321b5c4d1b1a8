// Stand-in for the ThinkingData Android SDK, which Maven Central does not serve. Only the calls
// ThinkingDataService makes: it keeps what it receives in memory (user properties merged as
// user_set / user_setOnce would on the server) and logs it; nothing is uploaded.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK sInstance;

    public final String appId;
    public final String serverUrl;
    public final List<String> events = new ArrayList<>();
    public final JSONObject userProperties = new JSONObject();
    public final JSONObject superProperties = new JSONObject();
    public int userSetCalls;
    public String accountId;
    public String distinctId;

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (sInstance == null) sInstance = new ThinkingAnalyticsSDK(appId, serverUrl);
        return sInstance;
    }

    /**
     * Only records the event name and logs it, unlike the ThinkingData SDK, which queues each
     * event for upload to its server.
     */
    public void track(String eventName, JSONObject properties) {
        events.add(eventName);
        Log.i("ThinkingAnalyticsSDK", "track " + eventName + " " + properties);
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public void user_set(JSONObject properties) {
        userSetCalls++;
        merge(properties, userProperties, true);
    }

    public void user_setOnce(JSONObject properties) {
        merge(properties, userProperties, false);
    }

    public void setSuperProperties(JSONObject properties) {
        merge(properties, superProperties, true);
    }

    private static void merge(JSONObject from, JSONObject into, boolean overwrite) {
        try {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                if (overwrite || !into.has(key)) into.put(key, from.get(key));
            }
        } catch (JSONException e) {
            Log.w("ThinkingAnalyticsSDK", e);
        }
    }
}
