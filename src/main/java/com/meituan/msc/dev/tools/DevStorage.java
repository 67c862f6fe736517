/*
 * Persists dev-tool settings in a named storage channel. Booleans are stored directly. Objects are
 * stored as JSON in an envelope that holds a version string next to the Gson tree of the data. On
 * read, an envelope whose version differs from the current one is deleted and the caller's default
 * is returned. The storage handle is created when the class initializes, using AppContextHolder's
 * context.
 */
package com.meituan.msc.dev.tools;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.msc.jse.bridge.ConversionUtil;

import java.lang.reflect.Type;

public class DevStorage {
    private static final CIPStorageCenter storage = CIPStorageCenter
            .instance(AppContextHolder.getContext(), "msc_dev_tools");

    public static boolean getBoolean(String key, boolean defValue) {
        return storage.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        storage.setBoolean(key, value);
    }

    public static void putObject(String key, Object object) {
        putObject(key, object, true);
    }

    public static void putObject(String key, Object object, boolean skipNull) {
        // With skipNull, a null object deletes the key instead of storing JSON null, so a later
        // getObject returns its default.
        if (skipNull && object == null) {
            remove(key);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("version", getVersion());
        jsonObject.add("data", ConversionUtil.getGson().toJsonTree(object));
        storage.setString(key, jsonObject.toString());
    }

    public static <T> T getObject(String key, Type type, T defaultValue) {
        if (!storage.isExist(key)) {
            return defaultValue;
        }

        String jsonStr = storage.getString(key, null);
        if (jsonStr == null) {
            // A key that exists but has no string value yields null here, not defaultValue.
            return null;
        }

        JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();

        String version = jsonObject.getAsJsonPrimitive("version").getAsString();

        // Example: an entry written under a different version string is removed here, so this call
        // and later ones return defaultValue until the key is written again.
        if (!TextUtils.equals(getVersion(), version)) {
            // 若版本不一致，清除本地缓存
            remove(key);
            return defaultValue;
        }

        JsonElement data = jsonObject.get("data");
        // Gson converts the stored data element back into the requested type, which may be a
        // generic Type.
        return ConversionUtil.getGson().fromJson(data, type);
    }

    public static void remove(String key) {
        storage.remove(key);
    }

    private static String getVersion() {
        return "1.60.403";
    }
}
