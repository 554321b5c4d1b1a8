package com.unity3d.ads.plugins;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.ads.plugins.utils.L;
import com.unity3d.ads.plugins.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The versions of the core and of each platform's SDK and plugin module, kept for Unity to read.
 */
public final class VersionsCollector {
    private static final Map<String, Map<String, String>> sVersions = new LinkedHashMap<>();

    private VersionsCollector() {
    }

    // A plugin module's version from the app manifest's meta-data, or null.
    public static String getPluginModuleVersion(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            L.e("getPluginModuleVersion " + key, e);
            return null;
        }
    }

    public static synchronized void saveVersionFromSdk(String name, String sdkVersion, String pluginVersion) {
        Map<String, String> versions = new LinkedHashMap<>();
        versions.put("sdk_version", sdkVersion);
        versions.put("plugin_version", pluginVersion);
        sVersions.put(name, versions);
    }

    // As JSON: {"name":{"sdk_version":..,"plugin_version":..}}.
    public static synchronized String getVersions() {
        return Utils.rawGson.toJson(sVersions);
    }
}
