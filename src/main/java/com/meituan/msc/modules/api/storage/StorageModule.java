package com.meituan.msc.modules.api.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.update.UpdateManager2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Where a mini-program's key-value storage lives: the app's preferences file, the one the storage
 * APIs (setStorage, getStorage) write for the app, and a per-user file next to it. Values are kept
 * as JSON text, the form the storage APIs write and read.
 */
public class StorageModule {
    private static final String PREFERENCES_PREFIX = "msi_storage_";

    public static String getPreferencesName(String storageName) {
        return PREFERENCES_PREFIX + storageName;
    }

    public static String getAppStorageName(UpdateManager2 app) {
        return app.getAppId();
    }

    public static String getUserStorageName(UpdateManager2 app) {
        return app.getAppId() + "_" + MSCEnvHelper.getEnvInfo().getUserID();
    }

    /**
     * The storage the app's storage APIs read and write.
     */
    public static String getStorageName(UpdateManager2 app) {
        return getAppStorageName(app);
    }

    /**
     * Each entry is [key, value text] of the current storage.
     */
    public static List<List<Object>> getAllEntries(Context context, UpdateManager2 app) {
        SharedPreferences preferences = MSCEnvHelper.getSharedPreferences(context, getPreferencesName(getStorageName(app)));
        List<List<Object>> entries = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            entries.add(Arrays.<Object>asList(entry.getKey(), String.valueOf(entry.getValue())));
        }
        return entries;
    }

    public static JsonElement toStorageValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return new JsonParser().parse(value.toString());
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(String.valueOf(value));
    }
}
