/*
 * React Native bridge module for debug tooling that lists, inspects, installs, locks and deletes
 * local JS bundles and stores per-bundle debug server hosts. Each @ReactMethod answers JavaScript
 * through its Promise, mostly by reading from or acting on the MRNBundleManager and BundleStorage
 * singletons. Bundle records pass through convertBundleToWritableMap, which also attaches
 * code-cache details from CodeCacheManager. Installs from JS go through installBundle, then
 * installDioBundle, then BundleUpdater, and the promise settles later from the update callback.
 * Server host settings are kept in the DebugServerConfig.INSTANCE map, keyed by bundle name.
 */
package com.meituan.android.mrn.debug.module;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.codecache.CodeCacheEntry;
import com.meituan.android.mrn.codecache.CodeCacheManager;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.debug.DebugBundleSource;
import com.meituan.android.mrn.debug.DebugServerConfig;
import com.meituan.android.mrn.debug.DebugServerConfig.ServerHostInfo;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.BundleStorage;
import com.meituan.android.mrn.engine.BundleInfo;
import com.meituan.android.mrn.update.ResponseBundle;
import com.meituan.android.mrn.update.UpdateCallback;
import com.meituan.android.mrn.update.BundleUpdater;
import com.meituan.android.mrn.utils.IoUtils;
import com.meituan.android.mrn.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MRNBundleManagerModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript reaches this module under this name, because getName returns it.
     */
    public static final String MODULE_NAME = "MRNBundleManagerModule";
    // Group 2 captures the component name passed to AppRegistry.registerComponent
    private static final Pattern componentPattern = Pattern.compile("AppRegistry\\.registerComponent\\((['\"`])(.*?)\\1");

    public MRNBundleManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Resolves with the preset bundle strings in the order the manager lists them; an IOException
     * while reading them becomes a NOT_FOUND rejection.
     */
    @ReactMethod
    public void getPresetBundleInfo(final Promise promise){
        try {
            List<String> list = MRNBundleManager.sharedInstance().getPresetBundleInfo();
            WritableArray arr = Arguments.createArray();
            for (String aList : list) {
                arr.pushString(aList);
            }
            promise.resolve(arr);
        }catch (IOException e){
            e.printStackTrace();
            promise.reject("NOT_FOUND", "mrnbundle is missing");
        }
    }


    /**
     * Resolves with one map per local bundle, in the order the manager returns them; null entries
     * are skipped instead of failing the whole list.
     */
    @ReactMethod
    public void getAllLocalBundles(final Promise promise) {
        try {
            List<BundleInfo> localBundles = MRNBundleManager.sharedInstance().getAllBundles();
            WritableArray arr = Arguments.createArray();

            for (BundleInfo bundle : localBundles) {
                if (bundle == null) {
                    continue;
                }
                WritableMap map = convertBundleToWritableMap(bundle);
                arr.pushMap(map);
            }
            promise.resolve(arr);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * A null or empty version falls back to the name-only lookup. A bundle that is not found
     * resolves to null, not a rejection, so callers must check for null.
     */
    @ReactMethod
    public void getBundle(String name, String version, final Promise promise) {
        try {
            BundleInfo bundle;
            if (TextUtils.isEmpty(version)) {
                bundle = MRNBundleManager.sharedInstance().getBundle(name);
            } else {
                bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
            }
            if (bundle == null) {
                promise.resolve(null);
                return;
            }
            WritableMap ret = convertBundleToWritableMap(bundle);
            promise.resolve(ret);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Scans the bundle's source as UTF-8, one line at a time, and collects every name registered
     * with AppRegistry.registerComponent. For example, the line
     * AppRegistry.registerComponent('Home', () => App) yields Home. Matching is per line, so a
     * call split across lines is not found, and a name registered twice is listed twice.
     */
    @ReactMethod
    public void getRegisteredComponents(String name, String version, final Promise promise) {
        BundleInfo bundle;
        if (TextUtils.isEmpty(version)) {
            bundle = MRNBundleManager.sharedInstance().getBundle(name);
        } else {
            bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
        }
        if (bundle == null) {
            promise.resolve(null);
            return;
        }
        WritableArray arr = Arguments.createArray();
        BufferedReader reader = null;
        try {
            InputStreamReader inStreamReader = new InputStreamReader(bundle.openBundleStream(), "utf-8");
            reader = new BufferedReader(inStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                // Group 1 captures the opening quote and the backreference requires the same
                // closing quote, so "a'b" yields a'b whole; the inner while catches several
                // registrations on one line.
                Matcher matcher = componentPattern.matcher(line);
                while (matcher.find()) {
                    arr.pushString(matcher.group(2));
                }
            }
            promise.resolve(arr);
        } catch (IOException e) {
            promise.reject(e);
            e.printStackTrace();
        } finally {
            // Runs on both success and IOException, so the reader is released either way.
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Lists each entry in the mark-to-remove directory as its file name and absolute path; any
     * failure while listing becomes a rejection.
     */
    @ReactMethod
    public void getMarkToRemoveBundles(final Promise promise) {
        try {
            File[] files = BundleStorage.getInstance().getMarkToRemoveDir().listFiles();
            WritableArray json = Arguments.createArray();
            for (File file : files) {
                WritableMap map = Arguments.createMap();
                map.putString("name", file.getName());
                map.putString("path", file.getAbsolutePath());
                json.pushMap(map);
            }
            promise.resolve(json);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * A map without zipMd5 is taken to use the alternate key set (bundleName, dioUrl, dioMD5,
     * dioZipMD5) and is renamed first; a map that already has zipMd5 is passed on unchanged.
     */
    @ReactMethod
    public void installBundle(ReadableMap bundleInfo, final Promise promise) {
        if (!bundleInfo.hasKey("zipMd5")) {
            bundleInfo = convertToResponseBundle(bundleInfo);
        }
        installDioBundle(bundleInfo, promise);
    }

    /**
     * Parses the string as a Uri and lets the manager install from that zip. A null result is
     * rejected as a failed install; a successful install resolves with the installed bundle as a
     * map.
     */
    @ReactMethod
    public void installBundleFromSdCard(String uriInString, final Promise promise) {
        if (TextUtils.isEmpty(uriInString)) {
            promise.reject("FAIL", "URI为空");
            return;
        }
        try {
            final Uri uri = Uri.parse(uriInString);
            BundleInfo bundleInfo = MRNBundleManager.sharedInstance().installBundleFromZipFile(uri);
            if (bundleInfo != null) {
                WritableMap ret = convertBundleToWritableMap(bundleInfo);
                promise.resolve(ret);
            } else {
                promise.reject("FAIL", "安装失败");
            }
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }


    /**
     * Not exposed to JavaScript; it is reached through installBundle. The map goes through JSON
     * into a ResponseBundle, and the promise settles only when the updater calls back.
     */
    public void installDioBundle(ReadableMap bundleInfo, final Promise promise) {
        JSONObject params1 = new JSONObject(JsonUtils.toMap(bundleInfo));
        final ResponseBundle bundle = JsonUtils.fromJson(params1.toString(), ResponseBundle.class);
        // A map from convertToResponseBundle that lacked a required key is empty, so it reaches
        // this check with no name or version entries.
        if (bundle == null || bundle.name == null || bundle.version == null) {
            promise.reject("FAIL", "Argument is illegal");
            return;
        }
        try {
            BundleUpdater updater = new BundleUpdater(AppContextHolder.getContext(), new DebugBundleSource());
            // onProgress is left empty, so JavaScript sees only the final outcome.
            updater.update(bundle, true, new UpdateCallback() {
                @Override
                public void onError(UpdateError error) {
                    promise.reject(error.cause);
                }

                @Override
                public void onProgress(UpdateProgress progress) {

                }

                @Override
                public void onSuccess(UpdateSuccess success) {
                    // Re-reads the bundle by its requested name and version, so the result
                    // reflects what the manager now holds; convertBundleToWritableMap returns null
                    // if that lookup finds nothing.
                    WritableMap ret = convertBundleToWritableMap(MRNBundleManager.sharedInstance().getBundle(bundle.name, bundle.version));
                    promise.resolve(ret);
                }
            });
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    /**
     * Renames the alternate keys to the ResponseBundle keys: bundleName to name, dioUrl to url,
     * dioMD5 to md5, dioZipMD5 to zipMd5. Each entry under meta is converted recursively into the
     * output meta array. A null input, or one missing any of the five keys, gives an empty map.
     */
    private static WritableMap convertToResponseBundle(ReadableMap bundleInfo) {
        WritableMap ret = Arguments.createMap();
        if (bundleInfo == null) {
            return ret;
        }
        if (!bundleInfo.hasKey("bundleName")
                || !bundleInfo.hasKey("version")
                || !bundleInfo.hasKey("dioUrl")
                || !bundleInfo.hasKey("dioMD5")
                || !bundleInfo.hasKey("dioZipMD5")) {
            return ret;
        }
        ret.putString("name", bundleInfo.getString("bundleName"));
        ret.putString("version", bundleInfo.getString("version"));
        ret.putString("url", bundleInfo.getString("dioUrl"));
        ret.putString("md5", bundleInfo.getString("dioMD5"));
        ret.putString("zipMd5", bundleInfo.getString("dioZipMD5"));
        if (bundleInfo.hasKey("meta")) {
            ReadableArray dependencies = bundleInfo.getArray("meta");
            WritableArray subBundles = Arguments.createArray();
            for (int i = 0; i < dependencies.size(); i++) {
                ReadableMap dependency = dependencies.getMap(i);
                WritableMap dependencyBundle = convertToResponseBundle(dependency);
                subBundles.pushMap(dependencyBundle);
            }
            ret.putArray("meta", subBundles);
        }
        return ret;
    }


    /**
     * Flattens a BundleInfo into the shape the debug UI reads. Timestamp and bundle file are sent
     * as strings, and a null file becomes "null" through String.valueOf. bundleFormatType is
     * always dio, and dependencies are reduced to name and version pairs.
     */
    static WritableMap convertBundleToWritableMap(BundleInfo bundle) {
        if (bundle == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putString("name", bundle.name);
        map.putString("entry", bundle.entry);
        map.putString("biz", bundle.biz);
        map.putString("version", bundle.version);
        map.putBoolean("manualStopLoading", bundle.manualStopLoading);
        map.putString("bundleType", getBundleTypeString(bundle.bundleType));
        map.putBoolean("isLocked", bundle.isLocked());
        map.putString("timestamp", String.valueOf(bundle.timestamp));
        map.putString("bundleFile", String.valueOf(bundle.getBundleFile()));
        map.putString("bundleFormatType", "dio");
        // Holds CodeCacheManager.hasCodeCache for this bundle, separate from the detailed
        // codeCache map below, which may be null.
        map.putBoolean("存在CodeCache文件", CodeCacheManager.getInstance().hasCodeCache(bundle));
        map.putMap("codeCache", getCodeCacheInfo(bundle));
        WritableArray dependenciesArray = Arguments.createArray();
        for (BundleInfo.DependencyInfo dependencyInfo : bundle.dependencies) {
            WritableMap dependencyMap = Arguments.createMap();
            dependencyMap.putString("name", dependencyInfo.name);
            dependencyMap.putString("version", dependencyInfo.version);
            dependenciesArray.pushMap(dependencyMap);
        }
        map.putArray("dependencies", dependenciesArray);
        return map;
    }

    /**
     * Looks up the code-cache entry by the bundle's cache key. Returns null when there is no entry
     * or its path is empty; otherwise returns the stored size, cast to int, and the cache file
     * path.
     */
    static WritableMap getCodeCacheInfo(BundleInfo bundle) {
        WritableMap writableMap = Arguments.createMap();
        CodeCacheEntry entry = CodeCacheManager.getInstance().getStorage().getEntry(bundle.getCacheKey());
        if (entry == null || TextUtils.isEmpty(entry.getPath())) {
            return null;
        }
        writableMap.putInt("storageSize", (int) entry.getSize());
        File cacheFile = CodeCacheManager.getInstance().getCacheFile(bundle.getCacheKey());
        writableMap.putString("filePath", cacheFile.toString());
        return writableMap;
    }

    /**
     * Maps a type code to a label: 0 gives lib, 1 gives entry, and any other value gives an empty
     * string.
     */
    private static String getBundleTypeString(int type) {
        String bundleType = "";
        if (type == 0) {
            bundleType = "lib";
        } else if (type == 1) {
            bundleType = "entry";
        }
        return bundleType;
    }

    /**
     * The lock call is deferred until the manager reports base initialization, so the promise may
     * settle later, from inside the Runnable. The outer catch covers only failures while
     * scheduling it.
     */
    @ReactMethod
    public void lockSpecifiedBundle(final String name, final String version, final boolean lock, final Promise promise) {
        try {
            MRNBundleManager.sharedInstance().executeWhenBaseInitialized(new Runnable() {
                @Override
                public void run() {
                    try {
                        MRNBundleManager.sharedInstance().lockSpecifiedBundle(name, version, lock);
                        promise.resolve(true);
                    } catch (Exception e) {
                        promise.reject(e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Resolves with a map keyed by bundle name, each value holding enabled and serverHost; a null
     * config map yields an empty result.
     */
    @ReactMethod
    public void getAllBundleServerHostInfo(final Promise promise) {
        try {
            WritableMap serverInfoMap = Arguments.createMap();
            final Map<String, ServerHostInfo> allServerHostInfo = DebugServerConfig.INSTANCE.getAll();
            if(allServerHostInfo != null) {
                for (Map.Entry<String, ServerHostInfo> entry : allServerHostInfo.entrySet()) {
                    String bundleName = entry.getKey();
                    ServerHostInfo info = entry.getValue();
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putBoolean("enabled", info.enabled);
                    writableMap.putString("serverHost", info.serverHost);
                    serverInfoMap.putMap(bundleName, writableMap);
                }
            }
            promise.resolve(serverInfoMap);
        } catch (Throwable e){
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Rejects an empty bundle name up front; a failure during the lookup or while reading the
     * entry's fields is turned into a rejection by the catch.
     */
    @ReactMethod
    public void getBundleServerHostInfo(String bundleName, final Promise promise) {
        if (TextUtils.isEmpty(bundleName)) {
            promise.reject("FAIL", "bundleName is null");
            return;
        }
        try {
            ServerHostInfo info = DebugServerConfig.INSTANCE.get(bundleName);
            WritableMap map = Arguments.createMap();
            map.putBoolean("enabled", info.enabled);
            map.putString("serverHost", info.serverHost);
            promise.resolve(map);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored entry for this bundle. A missing enabled key becomes false, and a
     * missing serverHost becomes null.
     */
    @ReactMethod
    public void setBundleServerHostInfo(String bundleName, final ReadableMap readableMap, final Promise promise) {

        if(TextUtils.isEmpty(bundleName)){
            promise.reject("FAIL", "bundleName is null");
            return;
        }

        if(readableMap == null){
            promise.reject("FAIL", "bundleServerHostInfo is null");
            return;
        }
        try {
            ServerHostInfo info = new ServerHostInfo();
            info.enabled = readableMap.hasKey("enabled") && readableMap.getBoolean("enabled");
            info.serverHost = readableMap.hasKey("serverHost") ? readableMap.getString("serverHost") : null;
            DebugServerConfig.INSTANCE.put(bundleName, info);
            promise.resolve(true);
        } catch (Throwable t){
            promise.reject(t);
            t.printStackTrace();
        }
    }

    /**
     * Requires both name and version, then looks the bundle up first, so a missing bundle is
     * reported as NOT_FOUND instead of reaching the delete call.
     */
    @ReactMethod
    public void deleteBundle(String name, String version, final Promise promise) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
            promise.reject("WRONG_ARGUMENT", "name 或者 version 参数为空");
            return;
        }
        try {
            BundleInfo info = MRNBundleManager.sharedInstance().getBundle(name, version);
            if (info == null) {
                promise.reject("NOT_FOUND", "未找到指定包");
                return;
            }
            MRNBundleManager.sharedInstance().deleteBundleForDebug(info, true);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Clears all bundles through BundleStorage directly, not through MRNBundleManager.
     */
    @ReactMethod
    public void clearAllBundles(final Promise promise) {
        try {
            BundleStorage.getInstance().clearAll();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
