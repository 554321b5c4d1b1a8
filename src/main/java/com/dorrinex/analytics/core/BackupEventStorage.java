/*
 * Keeps a local JSON array of events in a file under the app's external files directory.
 * AppendEvent reads the file into a static cache once, then adds an object holding EventName,
 * IsSensitivity=false and optional params. After each append it writes the whole array back to the
 * file. The class-level synchronized lock makes appends from several threads run one at a time.
 */
package com.dorrinex.analytics.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupEventStorage {
    public static final String DirectoryName = "ObjectFiles";
    public static final String FileName = "NativeEventBackups.backups";

    /**
     * Filled from disk on the first append and kept for the life of the process. Changes made to
     * the file by other code after that point are not seen, and the array grows with each event.
     */
    private static JSONArray CacheJsonArray = null;


    public static synchronized void AppendEvent(Context context, String eventName, Bundle params) throws JSONException, IOException {
        String storagePath = getStoragePath(context);
        // With no external files directory, the event is dropped without an error.
        if (storagePath == null) {
            return;
        }

        JSONArray jsonArray = GetCurrentJsonArray(storagePath);

        JSONObject eventObj = new JSONObject();
        eventObj.put("EventName", eventName);
        eventObj.put("IsSensitivity", false);
        if (params != null) {
            Set<String> keySet = params.keySet();
            JSONObject paramsObj = new JSONObject();
            for (String key : keySet) {
                // Bundle values are taken as plain objects, and JSONObject decides how each one is
                // stored.
                paramsObj.put(key, params.get(key));
            }
            eventObj.put("params", paramsObj);
        }
        jsonArray.put(eventObj);

        String jsonStr = jsonArray.toString();
        // Each call rewrites the whole file with the full cached array, so the cost of a write
        // grows with the number of stored events.
        Files.write(Paths.get(storagePath), jsonStr.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONArray File2JsonArray(String path) {
        try {
            String str = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            // A missing, empty or malformed file gives an empty array. The next append then
            // replaces the old file contents.
            return TextUtils.isEmpty(str) ? new JSONArray() : new JSONArray(str);
        }catch (Exception ex) {
            return new JSONArray();
        }
    }

    private static JSONArray GetCurrentJsonArray(String path) {
        // The path is used only on this first load, and later calls return the cache whatever path
        // they pass.
        if (CacheJsonArray == null) {
            CacheJsonArray = File2JsonArray(path);
        }
        return CacheJsonArray;
    }

    private static String getStoragePath(Context context) {
        File file = context.getExternalFilesDir(DirectoryName);
        if (file == null) {
            return null;
        }

        if (!file.exists()) {
            // The result of mkdirs is not checked. If the directory is still missing, the write
            // throws an IOException to the caller.
            file.mkdirs();
        }

        return file.getAbsolutePath() + "/" + FileName;
    }
}
