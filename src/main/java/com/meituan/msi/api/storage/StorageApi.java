/*
 * Keeps each container's key-value storage in an Android SharedPreferences file that storage()
 * picks by the container's bundle id. set writes values as JSON text and get parses them back, and
 * both answer through the ApiContext. Each Sync method runs the same code as its plain form, so
 * every call answers before it returns. Writes use apply(), so the preferences change in memory at
 * once and reach disk later. getStorageInfo walks every entry to list the keys and estimate their
 * size in KB.
 */
package com.meituan.msi.api.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.msi.MsiContext;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ContainerInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * The key-value storage of a container: each container (by its bundle id, the mini-program's app
 * id) keeps its own keys, as JSON text in its own preferences file. The Sync forms answer at once.
 */
public class StorageApi implements IMsiApi {

    /**
     * Joined with the bundle id to name the file, so bundle "app1" uses "msi_storage_app1";
     * changing it means data stored under the old names is no longer read.
     */
    private static final String FILE_PREFIX = "msi_storage_";

    @MsiApiMethod(name = "setStorage", request = StorageParam.class)
    public void setStorage(StorageParam param, ApiContext apiContext) {
        set(param, apiContext);
    }

    @MsiApiMethod(name = "setStorageSync", request = StorageParam.class)
    public void setStorageSync(StorageParam param, ApiContext apiContext) {
        set(param, apiContext);
    }

    @MsiApiMethod(name = "getStorage", request = StorageParam.class, response = GetStorageResponse.class)
    public void getStorage(StorageParam param, ApiContext apiContext) {
        get(param, apiContext);
    }

    @MsiApiMethod(name = "getStorageSync", request = StorageParam.class, response = GetStorageResponse.class)
    public void getStorageSync(StorageParam param, ApiContext apiContext) {
        get(param, apiContext);
    }

    @MsiApiMethod(name = "removeStorage", request = StorageParam.class)
    public void removeStorage(StorageParam param, ApiContext apiContext) {
        // Removing a key that is not stored is not an error; the call still succeeds.
        storage(apiContext).edit().remove(param.key).apply();
        apiContext.onSuccess(null);
    }

    @MsiApiMethod(name = "removeStorageSync", request = StorageParam.class)
    public void removeStorageSync(StorageParam param, ApiContext apiContext) {
        removeStorage(param, apiContext);
    }

    @MsiApiMethod(name = "clearStorage")
    public void clearStorage(ApiContext apiContext) {
        // Empties only this container's file, because storage() chooses the file by bundle id.
        storage(apiContext).edit().clear().apply();
        apiContext.onSuccess(null);
    }

    @MsiApiMethod(name = "clearStorageSync")
    public void clearStorageSync(ApiContext apiContext) {
        clearStorage(apiContext);
    }

    @MsiApiMethod(name = "getStorageInfo", response = StorageInfoResponse.class)
    public void getStorageInfo(ApiContext apiContext) {
        StorageInfoResponse response = new StorageInfoResponse();
        response.keys = new ArrayList<>();
        long bytes = 0;
        for (Map.Entry<String, ?> entry : storage(apiContext).getAll().entrySet()) {
            response.keys.add(entry.getKey());
            // The size is estimated as the UTF-8 bytes of each key plus those of its value's
            // string form.
            bytes += entry.getKey().getBytes(StandardCharsets.UTF_8).length;
            bytes += String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8).length;
        }
        // Rounds up to whole KB: 0 bytes give 0, 1 byte gives 1, 1024 give 1, 1025 give 2.
        response.currentSize = (bytes + 1023) / 1024;
        apiContext.onSuccess(response);
    }

    @MsiApiMethod(name = "getStorageInfoSync", response = StorageInfoResponse.class)
    public void getStorageInfoSync(ApiContext apiContext) {
        getStorageInfo(apiContext);
    }

    private void set(StorageParam param, ApiContext apiContext) {
        // Null data is stored as the text "null", so a later get returns JSON null rather than
        // "data not found". Other values are stored as their JSON text, so the string hi is stored
        // with its quotes.
        String value = param.data == null ? "null" : param.data.toString();
        storage(apiContext).edit().putString(param.key, value).apply();
        apiContext.onSuccess(null);
    }

    private void get(StorageParam param, ApiContext apiContext) {
        // A missing key reads as null, and that is the only not-found case; a stored "null" is a
        // non-null string.
        String value = storage(apiContext).getString(param.key, null);
        if (value == null) {
            apiContext.onError("data not found", null);
            return;
        }
        GetStorageResponse response = new GetStorageResponse();
        JsonElement data = new JsonParser().parse(value);
        response.data = data;
        apiContext.onSuccess(response);
    }

    private static SharedPreferences storage(ApiContext apiContext) {
        ContainerInfo info = apiContext.getContainerInfo();
        // Without container info or with an empty bundle id, every such call shares one "default"
        // file.
        String bundleId = info != null && !TextUtils.isEmpty(info.bundleId) ? info.bundleId : "default";
        // Within a process this returns the same preferences object for a name, so a get sees an
        // earlier apply() at once.
        return MsiContext.getContext().getSharedPreferences(FILE_PREFIX + bundleId, Context.MODE_PRIVATE);
    }
}
