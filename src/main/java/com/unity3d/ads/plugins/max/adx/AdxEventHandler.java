/*
 * Builds and sends the ADX analytics events. Each public send method fills a Params builder with
 * the fields for one event name and passes the built array to sendEvent. sendEvent sends only
 * while AdxManager reports ADX enabled. Request, error and MAX request events are sent only when
 * PluginManager says to sample ADX events; fill, MAX fill, impression, click and close events skip
 * that check. Params holds fields in a map keyed by event field name and converts them to typed
 * AnalysisEvent parameters in build.
 */
package com.unity3d.ads.plugins.max.adx;

import android.text.TextUtils;

import com.unity3d.ads.plugins.AnalysisEvent;
import com.unity3d.ads.plugins.PluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdxEventHandler {
    /**
     * Values for the scene field of events.
     */
    public static final String SCENE_INIT = "init";
    public static final String SCENE_RETRY = "retry";
    public static final String SCENE_BIDDING = "bidding";
    public static final String SCENE_EXPIRE = "expire";

    /**
     * Click event: showDuration goes in the duration field, and a null or empty maxRequestId
     * leaves max_request_id out.
     */
    public static void sendAdxClick(String requestId, String maxRequestId, String scene, long showDuration,
                                    AdxSource adxSource,
                                    int adFormat,
                                    String maxUnitId,
                                    String maxPlacementId,
                                    String adxUnitId,
                                    String adNetwork) {
        sendEvent(
                "lib_adx_click",
                Params.builder()
                        .adxRequestId(requestId)
                        .maxRequestId(maxRequestId)
                        .duration(showDuration)
                        .adxSource(adxSource)
                        .adFormat(adFormat)
                        .maxUnitId(maxUnitId)
                        .maxPlacementId(maxPlacementId)
                        .adxUnitId(adxUnitId)
                        .scene(scene)
                        .adNetwork(adNetwork)
                        .build());
    }

    /**
     * Close event with the same fields as the click event, under its own name.
     */
    public static void sendAdxClose(String requestId, String maxRequestId, String scene, long showDuration,
                                    AdxSource adxSource,
                                    int adFormat,
                                    String maxUnitId,
                                    String maxPlacementId,
                                    String adxUnitId,
                                    String adNetwork) {
        sendEvent(
                "lib_adx_close",
                Params.builder()
                        .adxRequestId(requestId)
                        .maxRequestId(maxRequestId)
                        .duration(showDuration)
                        .adxSource(adxSource)
                        .adFormat(adFormat)
                        .maxUnitId(maxUnitId)
                        .maxPlacementId(maxPlacementId)
                        .adxUnitId(adxUnitId)
                        .scene(scene)
                        .adNetwork(adNetwork)
                        .build());
    }

    /**
     * Error event, skipped when sampling is off. AdxBaseAd passes code and message joined as
     * "code-message", e.g. "-1-Mock Failed" for a mocked failure.
     */
    public static void sendAdxError(String requestId,
                                    int adFormat,
                                    String errMsg
    ) {
        if (shouldNotSamplingAdxEvent()) return;
        sendEvent("lib_adx_error", Params.builder()
                .adxRequestId(requestId)
                .adFormat(adFormat)
                .errMsg(errMsg)
                .build());
    }

    /**
     * Fill event, not gated by sampling. AdxBaseAd.onAdxAdLoaded sends it for non-banner ads, with
     * the load time in ms as spendTime and the eCPM as fillPrice.
     */
    public static void sendAdxFill(String requestId,
                                   AdxSource source,
                                   int adFormat,
                                   String adxUnitId,
                                   long spendTime,
                                   double fillPrice,
                                   String adNetwork
    ) {
        sendEvent(
                "lib_adx_fill",
                Params.builder()
                        .adxRequestId(requestId)
                        .adxSource(source)
                        .adFormat(adFormat)
                        .adxUnitId(adxUnitId)
                        .duration(spendTime)
                        .filledValue(fillPrice)
                        .adNetwork(adNetwork)
                        .build());
    }

    /**
     * Impression event; unlike the fill event, it carries the MAX ids and the scene along with the
     * price.
     */
    public static void sendAdxImp(String requestId, String maxRequestId, String scene, long showDuration, double filledPrice,
                                  AdxSource adxSource,
                                  int adFormat,
                                  String maxUnitId,
                                  String maxPlacementId,
                                  String adxUnitId,
                                  String adNetwork) {
        sendEvent("lib_adx_imp",
                Params.builder()
                        .adxRequestId(requestId)
                        .maxRequestId(maxRequestId)
                        .duration(showDuration)
                        .filledValue(filledPrice)
                        .adxSource(adxSource)
                        .adFormat(adFormat)
                        .maxUnitId(maxUnitId)
                        .maxPlacementId(maxPlacementId)
                        .adxUnitId(adxUnitId)
                        .scene(scene)
                        .adNetwork(adNetwork)
                        .build());
    }

    /**
     * MAX fill event, not gated by sampling: it adds floor_price and max_price (from matchCpm) to
     * the fill fields and the MAX identifiers.
     */
    public static void sendAdxMaxFill(String requestId, String maxRequestId, long spendTime, double fillPrice,
                                      AdxSource adxSource,
                                      int adFormat,
                                      String maxUnitId,
                                      String maxPlacementId,
                                      String adxUnitId,
                                      double floorPrice,
                                      double matchCpm,
                                      String adNetwork
    ) {
        sendEvent("lib_adx_max_fill", Params.builder()
                .adxRequestId(requestId)
                .maxRequestId(maxRequestId)
                .duration(spendTime)
                .filledValue(fillPrice)
                .adxSource(adxSource)
                .adFormat(adFormat)
                .maxUnitId(maxUnitId)
                .maxPlacementId(maxPlacementId)
                .adxUnitId(adxUnitId)
                .floorPrice(floorPrice)
                .maxPrice(matchCpm)
                .adNetwork(adNetwork)
                .build());
    }

    /**
     * Sampled MAX request event. The requestId argument is stored as max_request_id, so no
     * adx_request_id is sent, and an empty id drops the field.
     */
    public static void sendAdxMaxRequest(String requestId,
                                         int adFormat,
                                         String maxUnitId,
                                         String maxPlacementId,
                                         double floorPrice,
                                         double matchCpm) {
        if (shouldNotSamplingAdxEvent()) return;
        sendEvent(
                "lib_adx_max_request",
                Params.builder()
                        .maxRequestId(requestId)
                        .adFormat(adFormat)
                        .maxUnitId(maxUnitId)
                        .maxPlacementId(maxPlacementId)
                        .floorPrice(floorPrice)
                        .maxPrice(matchCpm)
                        .build());
    }

    /**
     * Sampled ADX request event, sent from AdxBaseAd.load right after a new request id is made.
     */
    public static void sendAdxRequest(String adxRequestId,
                                      AdxSource adxSource,
                                      int adFormat,
                                      String adxUnitId,
                                      String scene) {
        if (shouldNotSamplingAdxEvent()) return;
        sendEvent("lib_adx_request",
                Params.builder()
                        .adxRequestId(adxRequestId)
                        .adxSource(adxSource)
                        .adFormat(adFormat)
                        .adxUnitId(adxUnitId)
                        .scene(scene)
                        .build());
    }

    private static void sendEvent(String name, AnalysisEvent.Param... params) {
        // When ADX is disabled, every event is dropped here, sampled or not.
        if (AdxManager.instance().enabled) {
            PluginManager.sendAnalysisEvent(new AnalysisEvent(name, params));
        }
    }

    private static boolean shouldNotSamplingAdxEvent() {
        // Inverted so callers can return early when sampling says no.
        return !PluginManager.shouldSamplingAdxEvent();
    }

    /**
     * Fluent builder in which each setter writes one key, so calling a setter twice keeps only the
     * last value.
     */
    private static class Params {
        private final Map<String, Object> map = new HashMap<>();

        public static Params builder() {
            return new Params();
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params adFormat(int adFormat) {
            // Stored as Integer; build turns it into a long parameter.
            map.put("ad_format", adFormat);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params adNetwork(String adNetwork) {
            // A null network becomes an empty string, so the field is always sent as a string.
            map.put("adx_network", adNetwork != null ? adNetwork : "");
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params adxRequestId(String adxRequestId) {
            // AdxBaseAd passes its own request id here: a UUID joined to the epoch millis.
            map.put("adx_request_id", adxRequestId);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params adxSource(AdxSource adxSource) {
            // Stores the source's label, not the enum itself.
            map.put("adx_source", adxSource.getLabel());
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params adxUnitId(String adxUnitId) {
            map.put("adx_unit_id", adxUnitId);
            // Stored as given; AdxBaseAd passes its request unit id.
            return this;
        }

        public AnalysisEvent.Param[] build() {
            // The array is sized to the number of keys set. Its order follows the HashMap's key
            // order, which need not match the call order.
            AnalysisEvent.Param[] params = new AnalysisEvent.Param[map.size()];
            List<String> keyList = new ArrayList<>(map.keySet());
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                Object value = map.get(key);
                // The value's type decides the param type: strings stay strings, Integer and Long
                // become long (ad_format 1 becomes 1L), and Double and Float become double.
                if (value instanceof String) {
                    params[i] = new AnalysisEvent.Param(key, value.toString());
                } else if (value instanceof Long || value instanceof Integer) {
                    // Parsing the string form converts Integer and Long alike to a long.
                    params[i] = new AnalysisEvent.Param(key, Long.parseLong(value.toString()));
                } else if (value instanceof Double || value instanceof Float) {
                    params[i] = new AnalysisEvent.Param(key, Double.parseDouble(value.toString()));
                }
            }

            return params;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params duration(long duration) {
            // Stored as Long, so build sends it as a long parameter.
            map.put("duration", duration);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params errMsg(String errMsg) {
            // Only the error event sets this.
            map.put("err_msg", errMsg);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params filledValue(double value) {
            // Stored as Double; build sends it as a double parameter.
            map.put("filled_value", value);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params floorPrice(double floorPrice) {
            // Floor price for the MAX request and MAX fill events, stored as Double.
            map.put("floor_price", floorPrice);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params maxPlacementId(String maxPlacementId) {
            map.put("max_placement_id", maxPlacementId);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params maxPrice(double maxPrice) {
            // The MAX price slot; sendAdxMaxFill and sendAdxMaxRequest fill it from matchCpm.
            map.put("max_price", maxPrice);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params maxRequestId(String maxRequestId) {
            // Null or empty ids are left out rather than sent as empty strings, so the key may be
            // absent from the event.
            if (!TextUtils.isEmpty(maxRequestId)) {
                map.put("max_request_id", maxRequestId);
            }
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params maxUnitId(String maxUnitId) {
            // Set by the click, close, impression, MAX fill and MAX request events.
            map.put("max_unit_id", maxUnitId);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Params scene(String scene) {
            // Stored as given, including an empty scene.
            map.put("scene", scene);
            return this;
        }
    }
}
