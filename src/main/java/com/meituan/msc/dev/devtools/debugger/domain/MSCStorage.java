/*
 * Exposes the app's key-value storage to devtools by reading and writing the SharedPreferences
 * files whose names StorageModule derives from the engine's UpdateManager2. clear and setItem act
 * on the file named by getStorageName, and getItems delegates listing to
 * StorageModule.getAllEntries. removeItem deletes the key from the user storage file, only when an
 * environment user id is present, and from the app storage file. Writes use
 * SharedPreferences.apply, which updates the in-memory copy at once and writes to disk
 * asynchronously.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.inspector.rpc.DevToolsException;
import com.meituan.msc.dev.devtools.inspector.rpc.DevToolsResult;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.devtools.json.JsonConverter;
import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.storage.StorageModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.UpdateManager2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MSCStorage implements ChromeDevtoolsDomain {
    /**
     * Application context taken when the object is constructed; every preference lookup below uses
     * it.
     */
    private final Context context = MSCEnvHelper.getContext();
    private UpdateManager2 appInfo;

    private JsonConverter jsonConverter;

    public MSCStorage(MSCEngine engine) {
        appInfo = engine.getUpdateManager();
        jsonConverter = new JsonConverter();
    }

    @ChromeDevtoolsMethod
    public void enable(DebuggerBridge bridge,
                       long commandId,
                       String method,
                       JSONObject params,
                       String appServiceId) {
        MSCLogger.d("CDP::MSCStorage", "enable called:" + params.toString());
    }

    /**
     * MSCStorage.clear
     */
    @ChromeDevtoolsMethod
    public void clear(DebuggerBridge bridge,
                      long commandId,
                      String method,
                      JSONObject params,
                      String appServiceId) {
        SharedPreferences sp = shardPreferenceForStorage();
        sp.edit().clear().apply();
    }

    private static class ItemsResult implements DevToolsResult {
        @JsonProperty(required = true)
        public List<List<Object>> entries;
    }

    /**
     * MSCStorage.getItems
     */
    @ChromeDevtoolsMethod
    public DevToolsResult getItems(DebuggerBridge bridge,
                                   long commandId,
                                   String method,
                                   JSONObject params,
                                   String appServiceId) throws JSONException {
        ItemsResult ret = new ItemsResult();
        // Entries come straight from StorageModule; each inner list is one entry in the form
        // StorageModule builds.
        ret.entries = StorageModule.getAllEntries(context, appInfo);
        return ret;
    }

    /**
     * MSCStorage.setItem
     */
    @ChromeDevtoolsMethod
    public void setItem(DebuggerBridge bridge,
                        long commandId,
                        String method,
                        JSONObject params,
                        String appServiceId) throws JSONException, DevToolsException {

        // getString throws JSONException when key is missing, so nothing is written; value uses
        // opt and is null when absent.
        String key = params.getString("key");
        Object value = params.opt("value");
        SharedPreferences sp = shardPreferenceForStorage();
        // The value is normalised by StorageModule.toStorageValue and stored in its string form,
        // so every value is kept as a String.
        sp.edit().putString(key, StorageModule.toStorageValue(value).toString()).apply();
    }

    @ChromeDevtoolsMethod
    public RemoveItemResult removeItem(DebuggerBridge bridge,
                                       long commandId,
                                       String method,
                                       JSONObject params,
                                       String appServiceId) throws JSONException {

        String key = params.getString("key");
        // The user-scoped file is touched only when the environment reports a non-empty user id;
        // the app-scoped removal below always runs.
        if (!TextUtils.isEmpty(MSCEnvHelper.getEnvInfo().getUserID())) {
            MSCEnvHelper.getSharedPreferences(
                            context,
                            StorageModule.getPreferencesName(StorageModule.getUserStorageName(appInfo)))
                    .edit()
                    .remove(key)
                    .apply();
        }
        MSCEnvHelper.getSharedPreferences(
                        context,
                        StorageModule.getPreferencesName(StorageModule.getAppStorageName(appInfo)))
                .edit()
                .remove(key)
                .apply();

        RemoveItemResult ret = new RemoveItemResult();
        ret.key = key;
        // storageId is read after both removals, so a request without a storageId object throws
        // JSONException after the key has already been deleted; on success the reply echoes key
        // and the converted storageId.
        ret.storageId = jsonConverter.convert(params.getJSONObject("storageId"), StorageId.class);
        return ret;
    }

    public static class RemoveItemResult implements DevToolsResult {
        @JsonProperty(required = true)
        public String key;
        @JsonProperty(required = true)
        public StorageId storageId;
    }

    public static class StorageId {
        @JsonProperty(required = true)
        public boolean isLocalStorage;
        @JsonProperty(required = true)
        public String securityOrigin;
    }

    /**
     * Resolves the file used by clear and setItem; removeItem instead targets the user and app
     * storage names separately.
     */
    private SharedPreferences shardPreferenceForStorage() {
        return MSCEnvHelper.getSharedPreferences(context,
                StorageModule.getPreferencesName(StorageModule.getStorageName(appInfo)));
    }
}
