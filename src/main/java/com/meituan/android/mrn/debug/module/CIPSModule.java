/*
 * Lets JS read and write CIPStorageCenter key-value storage by module name, either one value or a
 * batch at a time. Each module-based call first turns the JS options into a mode and a
 * StorageScope through StorageOptions. It then fetches a CIPStorageCenter for that module and mode
 * from mCache, creating one on a miss, and passes the scope to each storage call. The cache is the
 * only shared state, and onCatalystInstanceDestroy empties it. Batch calls answer with an array
 * aligned to the key array, index for index.
 */
package com.meituan.android.mrn.debug.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.mrn.utils.JsonUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Bridges CIPStorageCenter (CIPStorage) to JS. Writes, removals and existence checks reject when
 * module or key is null or empty. Single-value reads resolve defaultValue instead, for both bad
 * input and thrown errors, so a JS read never rejects.
 */
public class CIPSModule extends ReactContextBaseJavaModule {
    /**
     * getName returns this string, and JS calls the module by it.
     */
    public static final String MODULE_NAME = "MRNCIPSModule";

    public CIPSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Keyed by module name followed by mode; for example, module "user" with mode 1 gives key
     * "user1". A WeakHashMap holds its keys weakly, and the key string built in
     * getCIPStorageCenter is kept by no local reference after the call returns. An entry may
     * therefore be collected and rebuilt through CIPStorageCenter.instance on a later call.
     */
    private Map<String, CIPStorageCenter> mCache = new WeakHashMap<>();

    /**
     * Looks up the same module-plus-mode string the map is keyed by. On a miss it asks
     * CIPStorageCenter.instance with the application context and stores the result for later
     * calls.
     */
    private CIPStorageCenter getCIPStorageCenter(String module, int mode) {
        String key = module + String.valueOf(mode);
        CIPStorageCenter storage = mCache.get(key);
        if (storage == null) {
            storage = CIPStorageCenter.instance(getReactApplicationContext(), module, mode);
            mCache.put(key, storage);
        }
        return storage;
    }

    /**
     * Turns the JS options map into a mode and a StorageScope. A null map and an empty map differ.
     * A null map gives mode 1 with StorageScope.DEFAULT. An empty map gives mode 1 with STORAGE_ONLY,
     * because isStorage defaults to true and isUserRelated to false.
     */
    static private class StorageOptions {
        /**
         * Handed to CIPStorageCenter.instance and made part of the cache key, so different modes
         * of one module get separate instances.
         */
        public final int mode;
        /**
         * Passed as the scope argument to every storage call made with these options.
         */
        public final StorageScope storageType;

        /**
         * @param options mode(默认为1);
         *                isStorage Boolean(默认为true);
         *                isUserRelated Boolean(默认值为false);
         */
        StorageOptions(ReadableMap options) {
            boolean isStorage;
            boolean isUserRelated;
            if (options == null) {
                storageType = StorageScope.DEFAULT;
                mode = 1;
                return;
            }
            if (options.hasKey("mode")) {
                // getInt here, and getBoolean below, throw when the key holds another JS type.
                // That exception leaves the constructor and reaches the caller's catch, which
                // rejects for writes and resolves the default for single reads.
                mode = options.getInt("mode");
            } else {
                mode = 1;
            }
            if (options.hasKey("isStorage")) {
                isStorage = options.getBoolean("isStorage");
            } else {
                isStorage = true;
            }
            if (options.hasKey("isUserRelated")) {
                isUserRelated = options.getBoolean("isUserRelated");
            } else {
                isUserRelated = false;
            }
            // The two flags pick one of four scopes. isStorage chooses between STORAGE_ONLY and
            // DEFAULT; isUserRelated chooses BOTH or USER_ONLY instead.
            if (isStorage) {
                storageType = isUserRelated ? StorageScope.BOTH : StorageScope.STORAGE_ONLY;
            } else {
                storageType = isUserRelated ? StorageScope.USER_ONLY : StorageScope.DEFAULT;
            }
        }

    }

    /**
     * Resolves whether the key exists in the chosen scope. An empty module or key rejects with
     * WRONG_ARGUMENT before options are parsed or storage is opened.
     */
    @ReactMethod
    public void isExist(String module, String key, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            promise.resolve(storageEngine.isExist(key, storageOptions.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Resolves the boolean that CIPStorageCenter.setString returns; a null value is passed to it
     * as is.
     */
    @ReactMethod
    public void setString(String module, String key, String value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            promise.resolve(storageEngine.setString(key, value, storageOptions.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setBoolean(String module, String key, boolean value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            promise.resolve(storageEngine.setBoolean(key, value, storageOptions.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setDouble(String module, String key, double value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            promise.resolve(storageEngine.setDouble(key, value, storageOptions.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setFloat(String module, String key, float value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            promise.resolve(storageEngine.setFloat(key, value, storageOptions.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * JS numbers arrive as double, so the value is narrowed with an (int) cast below. For example,
     * 3.9 becomes 3 and -3.9 becomes -3. Values beyond the int range saturate to Integer.MAX_VALUE
     * or MIN_VALUE, and NaN becomes 0.
     */
    @ReactMethod
    public void setInteger(String module, String key, double value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            promise.resolve(storageEngine.setInteger(key, (int) value, storageOptions.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Uses the same double-to-long narrowing as setInteger. Whole numbers above 2^53 have already
     * lost precision as doubles before the cast; for example, 9007199254740993 arrives as
     * 9007199254740992.
     */
    @ReactMethod
    public void setLong(String module, String key, double value, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            promise.resolve(storageEngine.setLong(key, (long) value, storageOptions.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * defaultValue, possibly null, goes both to the storage call and to every fallback path, so JS
     * cannot tell a missing key from a failed read.
     */
    @ReactMethod
    public void getString(String module, String key, String defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            String value = storageEngine.getString(key, defaultValue, storageOptions.storageType);
            promise.resolve(value);
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getBoolean(String module, String key, boolean defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            boolean value = storageEngine.getBoolean(key, defaultValue, storageOptions.storageType);
            promise.resolve(value);
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getDouble(String module, String key, double defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            double value = storageEngine.getDouble(key, defaultValue, storageOptions.storageType);
            promise.resolve(value);
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getFloat(String module, String key, float defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            float value = storageEngine.getFloat(key, defaultValue, storageOptions.storageType);
            // Converting the float through its decimal string keeps the digits JS expects.
            // Widening 0.1f directly would give 0.10000000149011612, while this path gives 0.1.
            promise.resolve(new BigDecimal(String.valueOf(value)).doubleValue());
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getInteger(String module, String key, double defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            // The double default is cast to int for the lookup, but the catch and empty-argument
            // paths resolve the original double. A default of 2.5 is therefore passed as 2 to the
            // lookup yet resolved as 2.5 on the fallback paths.
            promise.resolve(storageEngine.getInteger(key, (int) defaultValue, storageOptions.storageType));
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getLong(String module, String key, double defaultValue, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.resolve(defaultValue);
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            // The long result is widened to double before resolving, so JS receives a plain
            // number; values past 2^53 round to the nearest double.
            promise.resolve((double) storageEngine.getLong(key, (long) defaultValue, storageOptions.storageType));
        } catch (Exception e) {
            promise.resolve(defaultValue);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void remove(String module, String key, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(key)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            // Resolves what CIPStorageCenter.remove returns for the key in the chosen scope.
            promise.resolve(storageEngine.remove(key, storageOptions.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Needs only a module, not a key; the scope from options is handed to clearByConfig as is.
     */
    @ReactMethod
    public void clear(String module, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            promise.resolve(storageEngine.clearByConfig(storageOptions.storageType));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getAll(String module, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            // The raw Map cast lets the result of getAll, whatever its generic type, be handed to
            // Arguments.makeNativeMap, which builds the map JS receives.
            promise.resolve(Arguments.makeNativeMap((Map) storageEngine.getAll(storageOptions.storageType)));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Goes straight to the static CIPStorageCenter.updateUserId without touching mCache, and
     * resolves true once that call returns without throwing.
     */
    @ReactMethod
    public void updateUserId(String userId, Promise promise) {
        if (TextUtils.isEmpty(userId)) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            CIPStorageCenter.updateUserId(userId, getReactApplicationContext());
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Produces one result per key, in key order, and a null key yields null. A key with a default
     * at the same index is read with the getter matching that default's JS type. A default of
     * another type, or no default at all, reads the key as a string with a null default. For keys
     * ["a", "b", null] and defaults [true], the result is [getBoolean("a", true), getString("b",
     * null), null].
     */
    @ReactMethod
    public void batchGetValues(String module, ReadableArray keys, ReadableArray defaultValues, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || keys == null) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            WritableArray result = Arguments.createArray();
            // keys must be non-null but defaultValues may be null; a null defaults array counts as
            // zero, so every key falls through to the string read.
            int defaultCount = defaultValues == null ? 0 : defaultValues.size();
            List<Object> keyList = JsonUtils.toList(keys);
            for (int i = 0; i < keyList.size(); i++) {
                Object key = keyList.get(i);
                if (key != null) {
                    if (defaultCount != 0 && i < defaultCount) {
                        String k = key.toString();
                        ReadableType type = defaultValues.getType(i);
                        switch (type) {
                            case Boolean:
                                result.pushBoolean(
                                        storageEngine.getBoolean(k,
                                                defaultValues.getBoolean(i),
                                                storageOptions.storageType));
                                break;
                            case Number:
                                // Every JS number default, whole or not, is read with getDouble.
                                result.pushDouble(
                                        storageEngine.getDouble(k,
                                                defaultValues.getDouble(i),
                                                storageOptions.storageType));
                                break;
                            case String:
                                result.pushString(
                                        storageEngine.getString(k,
                                                defaultValues.getString(i),
                                                storageOptions.storageType));

                                break;
                            default:
                                result.pushString(
                                        storageEngine.getString(k,
                                                null,
                                                storageOptions.storageType));
                                break;
                        }
                    } else {
                        result.pushString(
                                storageEngine.getString(key.toString(),
                                        null,
                                        storageOptions.storageType));
                    }
                } else {
                    result.pushNull();
                }

            }
            promise.resolve(result);
        } catch (Exception e) {
            // One failing key rejects the whole batch, and no partial array is returned.
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Writes values[i] under keys[i] with the setter matching the value's JS type. It pushes each
     * setter's result, so the answer lines up with the keys. A key beyond the end of values is
     * written as a null string. For keys ["a", "b"] and values [1], it calls setDouble("a", 1.0)
     * and then setString("b", null).
     */
    @ReactMethod
    public void batchSetValues(String module, ReadableArray keys, ReadableArray values, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || keys == null) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            WritableArray result = Arguments.createArray();
            int valueCount = values == null ? 0 : values.size();
            List<Object> keyList = JsonUtils.toList(keys);
            for (int i = 0; i < keyList.size(); i++) {
                Object key = keyList.get(i);
                // Starts true, so a null key writes nothing but still reports true.
                boolean setResult = true;
                if (key != null) {
                    if (valueCount != 0 && i < valueCount) {
                        String k = key.toString();
                        ReadableType type = values.getType(i);
                        switch (type) {
                            case Boolean:
                                setResult = storageEngine.setBoolean(k,
                                        values.getBoolean(i),
                                        storageOptions.storageType);
                                break;
                            case Number:
                                // Numbers are stored with setDouble whether or not they are whole.
                                setResult = storageEngine.setDouble(k,
                                        values.getDouble(i),
                                        storageOptions.storageType);

                                break;
                            case String:
                                setResult = storageEngine.setString(k,
                                        values.getString(i),
                                        storageOptions.storageType);
                                break;
                            case Null:
                                setResult = storageEngine.setString(k,
                                        null,
                                        storageOptions.storageType);
                                break;
                            default:
                                // other value types are not written and report false
                                setResult = false;
                                break;
                        }
                    } else {
                        setResult = storageEngine.setString(key.toString(),
                                null,
                                storageOptions.storageType);
                    }
                }
                result.pushBoolean(setResult);
            }
            promise.resolve(result);
        } catch (Exception e) {
            // Writes already done for earlier keys stay in storage when a later key throws, even
            // though the promise rejects.
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns one boolean per key, in key order; a null key reports false without a lookup.
     */
    @ReactMethod
    public void batchIsExist(String module, ReadableArray keys, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || keys == null) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            WritableArray result = Arguments.createArray();
            List<Object> keyList = JsonUtils.toList(keys);
            for (Object key : keyList) {
                boolean setResult = false;
                if (key != null) {
                    setResult = storageEngine.isExist(key.toString(),
                            storageOptions.storageType);
                }
                result.pushBoolean(setResult);
            }
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Same shape as batchIsExist: a null key reports false and nothing is removed for it. Any
     * exception rejects the whole batch, leaving earlier removals in place.
     */
    @ReactMethod
    public void batchRemove(String module, ReadableArray keys, ReadableMap options, Promise promise) {
        if (TextUtils.isEmpty(module) || keys == null) {
            promise.reject("WRONG_ARGUMENT", "参数不能为空");
            return;
        }
        try {
            StorageOptions storageOptions = new StorageOptions(options);
            CIPStorageCenter storageEngine = getCIPStorageCenter(module, storageOptions.mode);
            WritableArray result = Arguments.createArray();
            List<Object> keyList = JsonUtils.toList(keys);
            for (Object key : keyList) {
                boolean setResult = false;
                if (key != null) {
                    setResult = storageEngine.remove(key.toString(),
                            storageOptions.storageType);
                }
                result.pushBoolean(setResult);
            }
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Empties the cache when the bridge instance is torn down, so any later use starts with fresh
     * CIPStorageCenter lookups.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        mCache.clear();
    }

}
