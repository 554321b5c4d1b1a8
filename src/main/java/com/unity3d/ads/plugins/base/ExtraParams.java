package com.unity3d.ads.plugins.base;

import com.unity3d.ads.plugins.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra information of an ad event, such as the placement and the network.
 */
public class ExtraParams {
    private final Map<String, String> mValues = new LinkedHashMap<>();

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public String get(String key) {
        return mValues.get(key);
    }

    @Override
    public String toString() {
        return Utils.rawGson.toJson(mValues);
    }
}
