/*
 * Provides key-value storage and file-path helpers, with data separated by channel and by
 * StorageScope. Most instance methods check CIPSCore.initialized on each call. When it is true
 * they pass the call to a StorageOperator, which is cached per scope in storageOperatorMap. When
 * it is false they use the SpStorage created by the constructor. Static instance() overloads check
 * their inputs, call init, and get the center from CenterRegistry; one overload also runs version
 * migration through a reserved key in the STORAGE_ONLY scope. The static removeAll*, path and scan
 * helpers first call ensureRootPathCache, so CIPSCore has an app context before they go further.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CIPStorage 的入口类，提供按 channel 隔离的键值存储与文件路径相关 API。
 */
public class CIPStorageCenter {

    /**
     * Mode values are 1 and 2. The constructor turns any other value into MODE_MULTI_PROCESS,
     * including their combination 3.
     */
    public static final int MODE_PRIVATE = 1;
    public static final int MODE_MULTI_PROCESS = 1 << 1;

    @Deprecated
    public static final String DIR_MUSIC = "Music";
    @Deprecated
    public static final String DIR_PICTURES = "Pictures";
    @Deprecated
    public static final String DIR_DOCUMENTS = "Documents";
    @Deprecated
    public static final String DIR_MOVIES = "Movies";
    @Deprecated
    public static final String DIR_OTHERS = "Others";

    /**
     * Reserved key in the STORAGE_ONLY scope that holds the data version recorded by the migration
     * overload of instance(). getAll(STORAGE_ONLY) removes it from its results.
     */
    private static final String PREF_KEY_VERSION = "::cips-c-ver";

    /**
     * Reserved key that getAll(STORAGE_ONLY) removes from its results, together with the version
     * and storage-limit keys.
     */
    private static final String PREF_KEY_CACHE_LIMIT = "::cips-c-cl";
    private static final String PREF_KEY_STORAGE_LIMIT = "::cips-c-sl";
    /**
     * 按作用域缓存的存储操作对象
     * */
    private final Map<StorageScope, StorageOperator> storageOperatorMap = new HashMap<>(4);

    /**
     * Channel name given to every StorageOperatorImpl this center creates; resolvePath and
     * removeAll* also use it to locate this center's files.
     */
    private final String channel;
    /**
     * Normalized mode, always MODE_PRIVATE or MODE_MULTI_PROCESS. It is passed to each new
     * operator and to OperatorRecycler.register.
     */
    private final int mode;

    /**
     * Fallback backend. It is assigned only when CIPSCore was not yet initialized at construction
     * time; the non-initialized branches below call it directly.
     */
    private SpStorage mSpStorage;

    /**
     * Package-private; callers get centers from CenterRegistry.getCenter through the static
     * instance() overloads.
     */
    CIPStorageCenter(String channel, int mode) {
        this.channel = channel;
        // Worked example: 0 and 3 both become MODE_MULTI_PROCESS (2), while 1 and 2 stay as given.
        this.mode = (mode != MODE_PRIVATE && mode != MODE_MULTI_PROCESS) ? MODE_MULTI_PROCESS : mode;
        if (!CIPSCore.initialized) {
            mSpStorage = new SpStorage(channel);
        }
    }

    /**
     * 使用默认环境初始化，等同于 {@link #initWithEnvironment(Context, CleanOptions)} 传入 null。
     *
     * @param context App context。
     */
    @Deprecated
    public static void init(Context context) {
        initWithEnvironment(context, null);
    }

    @Deprecated
    public static void init(Context context, EnvironmentOption option) {
        // A null option passes null CleanOptions; otherwise the option becomes the policy of a
        // newly built CleanOptions.
        initWithEnvironment(context, option == null ? null : new CleanOptions.Builder().setPolicy(option).build());
    }

    /**
     * @param context App context。
     **/
    public static void initWithEnvironment(Context context, CleanOptions options) {
        CIPSCore.init(context, options);
    }

    public static void setCIPSEnvironment(CleanOptions options) {
        // Passes the options to CIPSCore.applyConfig with a false flag and does not initialize
        // anything here.
        CIPSCore.applyConfig(options, false);
    }

    /**
     * Update userid
     *
     * @param userid  current user userid
     * @param context App context。
     */
    public static void updateUserId(String userid, Context context) {
        // Calls initWithEnvironment first so that CIPSCore has been given a context before
        // setUserKey runs.
        initWithEnvironment(context, null);
        CIPSCore.setUserKey(userid);
    }

    @Deprecated
    public static CIPStorageCenter getDefaultStorageCenter(Context context) {
        // Uses the package-derived channel name from getDefaultStorageCenterName with
        // multi-process mode.
        return instance(context, getDefaultStorageCenterName(context), MODE_MULTI_PROCESS);
    }

    @Deprecated
    public static String getDefaultStorageCenterName(Context context) {
        // A null argument falls back to the app context CIPSCore already holds; if both are null,
        // StorageException code 1 is thrown.
        if (context == null) {
            context = CIPSCore.appContext;
        }
        if (context == null) {
            throw new StorageException((short) 1, "null context");
        }
        // Worked example: package "com.example.app" gives the channel
        // "com.example.app_cipstoragecenter".
        return context.getPackageName() + "_" + "cipstoragecenter";
    }

    /**
     * 等同于 {@link #instance(Context, String, int)}，mode 为 {@link #MODE_MULTI_PROCESS}。
     *
     * @param context App context。
     * @param channel CIPStorage 通道名称，不能为空。
     */
    public static CIPStorageCenter instance(Context context, String channel) {
        return instance(context, channel, MODE_MULTI_PROCESS);
    }

    /**
     * 获取指定 channel 的 {@link CIPStorageCenter}。
     *
     * @param context App context。
     * @param channel CIPStorage 通道名称，不能为空。
     * @param mode    启用模式，{@link #MODE_PRIVATE} 或 {@link #MODE_MULTI_PROCESS}，其它值按
     *                {@link #MODE_MULTI_PROCESS} 处理。
     */
    public static CIPStorageCenter instance(Context context, String channel, int mode) {
        // A null context is accepted only when CIPSCore already holds an app context; a null or
        // empty channel always throws StorageException code 1.
        if ((context == null && CIPSCore.appContext == null) || TextUtils.isEmpty(channel)) {
            throw new StorageException((short) 1, "channel: " + channel);
        }
        // Calls the deprecated init, which forwards to initWithEnvironment with null options,
        // before the registry lookup.
        init(context);
        return CenterRegistry.getCenter(channel, mode);
    }

    /**
     * 等同于 {@link #instance(Context, String, int, int, MigrationCallback)}，callback 传为
     * null。
     */
    @Deprecated
    public static CIPStorageCenter instance(Context context, String channel, int mode, int version) {
        return instance(context, channel, mode, version, (MigrationCallback) null);
    }

    /**
     * 等同于 {@link #instance(Context, String, int, int, MigrationCallback)}，mode 为
     * {@link #MODE_MULTI_PROCESS}。
     *
     * @param channel  CIPStorage 通道名称，不能为空。
     * @param version  数据结构版本
     * @param callback 回调方法，具体见 {@link MigrationCallback#onUpgrade(CIPStorageCenter, int,
     *                 int)} 或 {@link MigrationCallback#onDowngrade(CIPStorageCenter, int, int)}
     */
    @Deprecated
    public static CIPStorageCenter instance(Context context, String channel, int version, MigrationCallback callback) {
        return instance(context, channel, MODE_MULTI_PROCESS, version, callback);
    }

    /**
     * 获取指定 channel 的 {@link CIPStorageCenter}，并处理数据版本升级或降级。首次使用时记录当前版本；
     * callback 非空且记录的版本与当前版本不同时回调，并记录新版本。
     *
     * @param context  App context。
     * @param channel  CIPStorage 通道名称，不能为空。
     * @param mode     启用模式，{@link #MODE_PRIVATE} 或 {@link #MODE_MULTI_PROCESS}。
     * @param version  数据结构版本，不能小于 0。
     * @param callback 回调方法，具体见 {@link MigrationCallback#onUpgrade(CIPStorageCenter, int,
     *                 int)} 或 {@link MigrationCallback#onDowngrade(CIPStorageCenter, int, int)}
     */
    public static CIPStorageCenter instance(Context context, String channel, int mode, int version, MigrationCallback callback) {
        // Negative versions are rejected because -1 is used below to mean that no version has been
        // recorded.
        if ((context == null && CIPSCore.appContext == null) || TextUtils.isEmpty(channel) || version < 0) {
            throw new StorageException((short) 1);
        }
        init(context);
        CIPStorageCenter center = CenterRegistry.getCenter(channel, mode);
        // The version record is read and written through the STORAGE_ONLY operator, so it is
        // stored apart from ALL_SCOPES data.
        StorageOperator selfOperator = center.getSelfInfoICIPStorageOperator();
        // -1 is returned when the channel has never recorded a version.
        int oldVersion = selfOperator.getInteger(PREF_KEY_VERSION, -1);

        // On first use the requested version is stored as is and no callback runs. For example, a
        // first call with version 3 stores 3 and returns.
        if (oldVersion == -1) {
            oldVersion = version;
            selfOperator.setInteger(PREF_KEY_VERSION, oldVersion);
        }

        // Worked example: stored 2 and requested 5 calls onUpgrade(center, 2, 5); stored 5 and
        // requested 2 calls onDowngrade(center, 5, 2); then the requested version is stored. With
        // a null callback the stored version stays unchanged, so a later call that has a callback
        // still sees the difference and migrates then.
        if (callback != null && oldVersion != version) {
            if (oldVersion < version) {
                callback.onUpgrade(center, oldVersion, version);
            } else {
                callback.onDowngrade(center, oldVersion, version);
            }
            selfOperator.setInteger(PREF_KEY_VERSION, version);
        }

        return center;
    }

    /**
     * Returns the operator for a scope while holding the map's lock. With removeAfterOperate
     * false, the cached operator is reused, or a new one is created and cached. With true, any
     * cached operator is taken out of the map and used for this call only, and a new one is not
     * cached, so the next normal access creates a fresh operator. Every path registers the
     * returned operator with OperatorRecycler using this center's mode and the flag.
     */
    StorageOperator getICIPStorageOperator(StorageScope scope, boolean removeAfterOperate) {
        StorageOperator operator;
        synchronized (storageOperatorMap) {
            // remove() both returns and drops the cached entry, so clearByConfig still works on
            // the existing operator when one is cached.
            operator = removeAfterOperate ? storageOperatorMap.remove(scope) : storageOperatorMap.get(scope);
            if (operator == null) {
                operator = new StorageOperatorImpl(channel, scope, mode);
                OperatorRecycler.getInstance().register(operator, mode, removeAfterOperate);

                // Operators created for a removing call are left out of the map, so they never
                // replace a cached entry.
                if (!removeAfterOperate) {
                    storageOperatorMap.put(scope, operator);
                }
                return operator;
            }
            // An operator found in the cache is registered again on every access, with the flag
            // from the current call.
            OperatorRecycler.getInstance().register(operator, mode, removeAfterOperate);
        }
        return operator;
    }

    /**
     * Reserved bookkeeping keys (version and limits) live in the STORAGE_ONLY scope; this helper
     * always returns the cached operator for it.
     */
    private StorageOperator getSelfInfoICIPStorageOperator() {
        return getICIPStorageOperator(StorageScope.STORAGE_ONLY, false);
    }

    public SharedPreferences asSharedPreferences() {
        // The no-argument view covers ALL_SCOPES, the same default the typed accessors use.
        return asSharedPreferences(StorageScope.ALL_SCOPES);
    }

    public SharedPreferences asSharedPreferences(StorageScope scope) {
        // SharedPrefsAdapter builds the SharedPreferences view over this center and scope.
        return SharedPrefsAdapter.wrap(this, scope);
    }

    //---------------------------- Primitive Api Start ----------------------------

    public boolean setBoolean(String key, boolean value) {
        return setBoolean(key, value, StorageScope.ALL_SCOPES);
    }

    /**
     * Each typed setter below follows this pattern. When initialized, it returns the operator's
     * own result. Otherwise it writes to SpStorage and returns true without checking that write.
     */
    public boolean setBoolean(String key, boolean value, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).setBoolean(key, value);
        }
        mSpStorage.setBoolean(key, value, scope);
        return true;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, StorageScope.ALL_SCOPES);
    }

    public boolean getBoolean(String key, boolean defaultValue, StorageScope scope) {
        // Each typed getter below follows this pattern: the operator's value when initialized,
        // otherwise SpStorage's value, with defaultValue passed through to either backend.
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).getBoolean(key, defaultValue);
        }
        return mSpStorage.getBoolean(key, defaultValue, scope);
    }

    public boolean setInteger(String key, int value) {
        return setInteger(key, value, StorageScope.ALL_SCOPES);
    }

    public boolean setInteger(String key, int value, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).setInteger(key, value);
        }
        mSpStorage.setInteger(key, value, scope);
        return true;
    }

    public int getInteger(String key, int defaultValue) {
        return getInteger(key, defaultValue, StorageScope.ALL_SCOPES);
    }

    public int getInteger(String key, int defaultValue, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).getInteger(key, defaultValue);
        }
        return mSpStorage.getInteger(key, defaultValue, scope);
    }

    public boolean setLong(String key, long value) {
        return setLong(key, value, StorageScope.ALL_SCOPES);
    }

    public boolean setLong(String key, long value, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).setLong(key, value);
        }
        mSpStorage.setLong(key, value, scope);
        return true;
    }

    public long getLong(String key, long defaultValue) {
        return getLong(key, defaultValue, StorageScope.ALL_SCOPES);
    }

    public long getLong(String key, long defaultValue, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).getLong(key, defaultValue);
        }
        return mSpStorage.getLong(key, defaultValue, scope);
    }

    public boolean setFloat(String key, float value) {
        return setFloat(key, value, StorageScope.ALL_SCOPES);
    }

    public boolean setFloat(String key, float value, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).setFloat(key, value);
        }
        mSpStorage.setFloat(key, value, scope);
        return true;
    }

    public float getFloat(String key, float defaultValue) {
        return getFloat(key, defaultValue, StorageScope.ALL_SCOPES);
    }

    public float getFloat(String key, float defaultValue, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).getFloat(key, defaultValue);
        }
        return mSpStorage.getFloat(key, defaultValue, scope);
    }

    public boolean setDouble(String key, double value) {
        return setDouble(key, value, StorageScope.ALL_SCOPES);
    }

    public boolean setDouble(String key, double value, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).setDouble(key, value);
        }
        mSpStorage.setDouble(key, value, scope);
        return true;
    }

    public double getDouble(String key, double defaultValue) {
        return getDouble(key, defaultValue, StorageScope.ALL_SCOPES);
    }

    public double getDouble(String key, double defaultValue, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).getDouble(key, defaultValue);
        }
        return mSpStorage.getDouble(key, defaultValue, scope);
    }

    public boolean setString(String key, String value) {
        return setString(key, value, StorageScope.ALL_SCOPES);
    }

    public boolean setString(String key, String value, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).setString(key, value);
        }
        mSpStorage.setString(key, value, scope);
        return true;
    }

    public String getString(String key, String defaultValue) {
        return getString(key, defaultValue, StorageScope.ALL_SCOPES);
    }

    public String getString(String key, String defaultValue, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).getString(key, defaultValue);
        }
        return mSpStorage.getString(key, defaultValue, scope);
    }

    public boolean setBytes(String key, byte[] value) {
        return setBytes(key, value, StorageScope.ALL_SCOPES);
    }

    public boolean setBytes(String key, byte[] value, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).setBytes(key, value);
        }
        // In the fallback path, bytes are stored as a String decoded with the platform default
        // charset; getBytes encodes it back the same way.
        String bys = new String(value);
        mSpStorage.setString(key, bys, scope);
        return true;
    }

    public byte[] getBytes(String key, byte[] defaultValue) {
        return getBytes(key, defaultValue, StorageScope.ALL_SCOPES);
    }

    public byte[] getBytes(String key, byte[] defaultValue, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).getBytes(key, defaultValue);
        }
        // Null is passed as the default so that a missing key can be detected and the caller's
        // defaultValue returned instead.
        String bys = mSpStorage.getString(key, (String) null, scope);
        if (bys != null) {
            return bys.getBytes();
        }
        return defaultValue;
    }

    public boolean setParcelable(String key, Parcelable value) {
        return setParcelable(key, value, StorageScope.ALL_SCOPES);
    }

    public boolean setParcelable(String key, Parcelable value, StorageScope scope) {
        // Marshalling runs before the backend is chosen, so both branches store the same byte
        // array. value must be non-null because writeToParcel is called on it.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        // The parcel is recycled once marshall() has produced its array, and only that array is
        // used afterwards.
        parcel.recycle();
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).setBytes(key, bytes);
        }
        String bys = new String(bytes);
        mSpStorage.setString(key, bys, scope);
        return true;
    }

    public <T> T getParcelable(String key, Parcelable.Creator<T> creator) {
        return getParcelable(key, creator, StorageScope.ALL_SCOPES);
    }

    /**
     * There is no default parameter: a missing key in either backend returns null without calling
     * the creator.
     */
    public <T> T getParcelable(String key, Parcelable.Creator<T> creator, StorageScope scope) {
        byte[] bytes;
        if (CIPSCore.initialized) {
            bytes = getICIPStorageOperator(scope, false).getBytes(key, (byte[]) null);
        } else {
            String bys = mSpStorage.getString(key, (String) null, scope);
            if (bys == null) {
                bytes = null;
            } else {
                bytes = bys.getBytes();
            }
        }
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        // unmarshall leaves the read position at the end of the data, so setDataPosition(0) is
        // needed before createFromParcel can read from the start.
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        T t = creator.createFromParcel(parcel);
        parcel.recycle();
        return t;
    }

    public boolean setStringSet(String key, Set<String> value) {
        return setStringSet(key, value, StorageScope.ALL_SCOPES);
    }

    public boolean setStringSet(String key, Set<String> value, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).setStringSet(key, value);
        }
        mSpStorage.setStringSet(key, value, scope);
        return true;
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getStringSet(key, defaultValue, StorageScope.ALL_SCOPES);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue, StorageScope scope) {
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, false).getStringSet(key, defaultValue);
        }
        return mSpStorage.getStringSet(key, defaultValue, scope);
    }

    public <T> boolean setObject(String key, T value, ObjectSerializer<T> serializer) {
        return setObject(key, value, serializer, StorageScope.ALL_SCOPES);
    }

    /**
     * The object API has no SpStorage fallback: it returns false and stores nothing when CIPSCore
     * is not initialized.
     */
    public <T> boolean setObject(String key, T value, ObjectSerializer<T> serializer, StorageScope scope) {
        if (!CIPSCore.initialized) {
            return false;
        }
        return getICIPStorageOperator(scope, false).setObject(key, value, serializer);
    }

    public <T> void setObjectAsync(String key, T value, ObjectSerializer<T> serializer, ObjectCallback<T> callback) {
        setObjectAsync(key, value, serializer, callback, StorageScope.ALL_SCOPES);
    }

    /**
     * When CIPSCore is not initialized this returns at once and never calls the callback.
     */
    public <T> void setObjectAsync(String key, T value, ObjectSerializer<T> serializer, ObjectCallback<T> callback, StorageScope scope) {
        if (!CIPSCore.initialized) {
            return;
        }
        getICIPStorageOperator(scope, false).setObjectAsync(key, value, serializer, callback);
    }

    /**
     * 默认值为 null。
     */
    @Deprecated
    public <T> T getObject(String key, ObjectSerializer<T> serializer) {
        return getObject(key, serializer, StorageScope.ALL_SCOPES, null);
    }

    public <T> T getObject(String key, ObjectSerializer<T> serializer, T defaultValue) {
        return getObject(key, serializer, StorageScope.ALL_SCOPES, defaultValue);
    }

    /**
     * 默认值为 null。
     */
    @Deprecated
    public <T> T getObject(String key, ObjectSerializer<T> serializer, StorageScope scope) {
        return getObject(key, serializer, scope, null);
    }

    /**
     * When CIPSCore is not initialized this returns null, not defaultValue.
     */
    public <T> T getObject(String key, ObjectSerializer<T> serializer, StorageScope scope, T defaultValue) {
        if (!CIPSCore.initialized) {
            return null;
        }
        return getICIPStorageOperator(scope, false).getObject(key, serializer, defaultValue);
    }

    /**
     * 默认值为 null。
     */
    @Deprecated
    public <T> void getObjectAsync(String key, ObjectSerializer<T> serializer, ObjectCallback<T> callback) {
        getObjectAsync(key, serializer, callback, StorageScope.ALL_SCOPES, null);
    }

    public <T> void getObjectAsync(String key, ObjectSerializer<T> serializer, ObjectCallback<T> callback, T defaultValue) {
        getObjectAsync(key, serializer, callback, StorageScope.ALL_SCOPES, defaultValue);
    }

    /**
     * 默认值为 null。
     */
    @Deprecated
    public <T> void getObjectAsync(String key, ObjectSerializer<T> serializer, ObjectCallback<T> callback, StorageScope scope) {
        getObjectAsync(key, serializer, callback, scope, null);
    }

    /**
     * When CIPSCore is not initialized the callback is never called, so callers waiting on it get
     * no result.
     */
    public <T> void getObjectAsync(String key, ObjectSerializer<T> serializer, ObjectCallback<T> callback, StorageScope scope, T defaultValue) {
        if (!CIPSCore.initialized) {
            return;
        }
        getICIPStorageOperator(scope, false).getObjectAsync(key, serializer, callback, defaultValue);
    }

    public Map<String, ?> getAll() {
        return getAll(StorageScope.ALL_SCOPES);
    }

    /**
     * scope must be non-null because equals() is called on it. When CIPSCore is not initialized
     * the result is Collections.emptyMap(), which cannot be modified.
     */
    public Map<String, ?> getAll(StorageScope scope) {
        if (!CIPSCore.initialized) {
            return Collections.emptyMap();
        }
        Map<String, ?> map = getICIPStorageOperator(scope, false).getAll();
        // Only STORAGE_ONLY results are filtered: the three reserved keys are removed from the map
        // the operator returned. ALL_SCOPES results are returned unfiltered.
        if (scope.equals(StorageScope.STORAGE_ONLY)) {
            map.remove(PREF_KEY_CACHE_LIMIT);
            map.remove(PREF_KEY_STORAGE_LIMIT);
            map.remove(PREF_KEY_VERSION);
        }
        return map;
    }

    //---------------------------- Primitive Api End ----------------------------

    public boolean isExist(String key) {
        return isExist(key, StorageScope.ALL_SCOPES);
    }

    public boolean isExist(String key, StorageScope scope) {
        if (CIPSCore.initialized) {
            // When initialized, existence comes from the operator's contains() for the given
            // scope.
            return getICIPStorageOperator(scope, false).contains(key);
        }
        return mSpStorage.isExist(key, scope);
    }

    //---------------------------- ValueChangeListener Api ----------------------------

    public void registerCIPStorageChangeListener(ChangeListener listener) {
        registerCIPStorageChangeListener(listener, StorageScope.ALL_SCOPES);
    }

    /**
     * The listener is attached to the cached operator of this scope, so unregistering must use the
     * same scope to reach the same operator.
     */
    public void registerCIPStorageChangeListener(ChangeListener listener, StorageScope scope) {
        if (CIPSCore.initialized) {
            getICIPStorageOperator(scope, false).registerListener(listener);
        } else {
            mSpStorage.registerListener(listener, scope);
        }
    }

    public void unregisterCIPStorageChangeListener(ChangeListener listener) {
        unregisterCIPStorageChangeListener(listener, StorageScope.ALL_SCOPES);
    }

    public void unregisterCIPStorageChangeListener(ChangeListener listener, StorageScope scope) {
        if (CIPSCore.initialized) {
            getICIPStorageOperator(scope, false).unregisterListener(listener);
        } else {
            mSpStorage.unregisterListener(listener, scope);
        }
    }

    public boolean remove(String key) {
        return remove(key, StorageScope.ALL_SCOPES);
    }

    public boolean remove(String key, StorageScope scope) {
        if (CIPSCore.initialized) {
            // When initialized, returns the operator's result; the fallback below always returns
            // true.
            return getICIPStorageOperator(scope, false).remove(key);
        }
        mSpStorage.remove(key, scope);
        return true;
    }

    //---------------------------- Old File Api ----------------------------

    @Deprecated
    public File directoryPathWithSubDirectory(String subDirectory, boolean create) {
        return directoryPathWithSubDirectory(subDirectory, create, StorageScope.ALL_SCOPES);
    }

    /**
     * 获取 CIPStorage 对应目录下的二级目录。
     *
     * @param subDirectory 二级目录路径。
     * @param create       true 不存在的路径自动创建，创建失败返回 null；false 不自动创建。
     */
    @Deprecated
    public File directoryPathWithSubDirectory(String subDirectory, boolean create, StorageScope scope) {
        // Uses the same resolvePath flag that requestExternalFilePath uses (third argument true).
        String cachePath = PathResolver.resolvePath(channel, scope, true);

        File directory;
        // A null or empty subDirectory, or one equal to File.separator, gives the channel root
        // itself.
        if (TextUtils.isEmpty(subDirectory) || subDirectory.equals(File.separator)) {
            directory = new File(cachePath);
        } else {
            directory = new File(cachePath, subDirectory);
        }

        // With create false, the File is returned without any check that it exists.
        if (!create) {
            return directory;
        }

        // An existing path is returned as is. Otherwise mkdirs runs, and null is returned when it
        // fails.
        if (directory.exists()) {
            return directory;
        }
        if (directory.mkdirs()) {
            return directory;
        }
        return null;
    }

    public InputStream openAsset(String assetName) {
        return openAsset(assetName, StorageScope.ALL_SCOPES);
    }

    /**
     * Opens a file under the same root as directoryPathWithSubDirectory. A missing file prints the
     * stack trace and returns null, and callers must close the stream they receive.
     */
    public InputStream openAsset(String assetName, StorageScope scope) {
        String cachePath = PathResolver.resolvePath(channel, scope, true);
        File assetFile;
        try {
            assetFile = new File(cachePath, assetName);

            return new FileInputStream(assetFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long saveAsset(String assetName, InputStream inputStream, boolean autoClose) {
        return saveAsset(assetName, inputStream, autoClose, StorageScope.ALL_SCOPES);
    }

    /**
     * Copies the stream into a file under the resolved root and returns the number of bytes
     * written. Parent directories are created first so that assetName can contain sub-paths.
     */
    public long saveAsset(String assetName, InputStream inputStream, boolean autoClose, StorageScope scope) {
        String cachePath = PathResolver.resolvePath(channel, scope, true);
        File assetFile;
        long size = 0;

        FileOutputStream outputStream = null;
        try {
            assetFile = new File(cachePath, assetName);
            assetFile.getParentFile().mkdirs();
            outputStream = new FileOutputStream(assetFile);
            // Copies in 4096-byte chunks. Worked example: a 10000-byte stream is read as 4096,
            // 4096 and 1808 bytes, and 10000 is returned.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, length);
                size += length;
            }
        } catch (Exception e) {
            // Any failure reports 0 even after a partial copy, and a partially written file can
            // remain on disk.
            size = 0;
            e.printStackTrace();
        } finally {
            // The output stream is flushed and closed whenever it was opened. The input stream is
            // closed only when autoClose is true, otherwise it stays the caller's to close.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (autoClose && inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return size;
    }

    /**
     * 清除当前 {@link CIPStorageCenter} 默认作用域下的数据。
     */
    public boolean clearByDefaultConfig() {
        return clearByConfig(StorageScope.ALL_SCOPES);
    }

    /**
     * A null scope returns false. When initialized, the operator is fetched with
     * removeAfterOperate true, so its cached entry is dropped and the next access creates a new
     * operator.
     */
    public boolean clearByConfig(StorageScope scope) {
        if (scope == null) {
            return false;
        }
        if (CIPSCore.initialized) {
            return getICIPStorageOperator(scope, true).clear();
        }
        // The fallback clear takes a list, so the single scope is wrapped in a one-element list.
        List<StorageScope> scopeList = Arrays.asList(scope);
        mSpStorage.clear(scopeList);
        return true;
    }

    /**
     * Clears each scope in list order through clearByConfig and ignores each boolean result.
     */
    private void removeCIPStorage(List<StorageScope> scopes) {
        int size = scopes.size();
        for (int i = 0; i < size; i++) {
            clearByConfig(scopes.get(i));
        }
    }

    public void removeStorageObject() {
        if (CIPSCore.initialized) {
            // Each bulk removal below uses a scope group from StorageScope when initialized, and
            // the matching SpStorage method otherwise.
            removeCIPStorage(StorageScope.storageScopes());
        } else {
            mSpStorage.clearStorageObjects();
        }
    }

    public void removeCacheObject() {
        if (CIPSCore.initialized) {
            removeCIPStorage(StorageScope.nonStorageScopes());
        } else {
            mSpStorage.clearCacheObjects();
        }
    }

    public void removeUserData() {
        if (CIPSCore.initialized) {
            removeCIPStorage(StorageScope.userRelatedScopes());
        } else {
            mSpStorage.clearUserData();
        }
    }

    public void removeNonUserObject() {
        if (CIPSCore.initialized) {
            removeCIPStorage(StorageScope.defaultAndStorageScopes());
        } else {
            mSpStorage.clearNonUserData();
        }
    }

    public void removeChannelObject() {
        if (CIPSCore.initialized) {
            removeCIPStorage(StorageScope.allScopes());
        } else {
            mSpStorage.clearChannelObjects();
        }
    }

    @Deprecated
    public Editor edit() {
        // Returns a LegacyCenterWrapper over this center, typed as the marker Editor interface.
        return new LegacyCenterWrapper(this);
    }

    /**
     * 不是某个 {@link CIPStorageCenter} 清除，而是全局全部清除。
     *
     * @param context App context。
     */
    public static void removeAllCacheObject(Context context) {
        // The static global removals may initialize CIPSCore from the given context, but they
        // still return silently when it is not initialized and have no SpStorage fallback.
        if (!ensureRootPathCache(context)) {
            return;
        }
        if (!CIPSCore.initialized) {
            return;
        }
        CenterRegistry.clearAllCache();
    }

    /**
     * 不是某个 {@link CIPStorageCenter} 清除，而是全局全部清除。
     *
     * @param context App context。
     */
    public static void removeAllStorageObject(Context context) {
        if (!ensureRootPathCache(context)) {
            return;
        }
        if (!CIPSCore.initialized) {
            return;
        }
        CenterRegistry.clearAllStorage();
    }

    /**
     * 不是某个 {@link CIPStorageCenter} 清除，而是全局全部清除。
     *
     * @param context App context。
     */
    public static void removeAllUserData(Context context) {
        if (!ensureRootPathCache(context)) {
            return;
        }
        if (!CIPSCore.initialized) {
            return;
        }
        CenterRegistry.clearAllUserData();
    }

    public static void removeAllNonUserData(Context context) {
        if (!ensureRootPathCache(context)) {
            return;
        }
        if (!CIPSCore.initialized) {
            return;
        }
        CenterRegistry.clearAllNonUserData();
    }

    /**
     * 不是某个 {@link CIPStorageCenter} 清除，而是全局全部清除。
     *
     * @param context App context。
     */
    public static void removeAllObject(Context context) {
        if (!ensureRootPathCache(context)) {
            return;
        }
        if (!CIPSCore.initialized) {
            return;
        }
        CenterRegistry.clearAll();
    }

    /**
     * @param context     App context。
     * @param channel     CIPStorage 通道名称，不能为空。
     * @param nodeName    如果为空，则返回对应 channel 的 rootPath；否则返回 channel +
     *                    nodeName 组合得到的 path。
     * @param isExternal  是否外部存储。
     * @param optionScope 需要指定的作用域。
     */
    private static File requestFilePathInner(Context context, String channel, String nodeName, boolean isExternal, StorageScope optionScope) {
        // Returns null when no app context can be found, when channel is empty, or when the scope
        // is null. No directories are created.
        if (!ensureRootPathCache(context)) {
            return null;
        }
        if (TextUtils.isEmpty(channel) || optionScope == null) {
            return null;
        }
        // An empty nodeName gives the channel root for the scope; otherwise nodeName is resolved
        // under that root.
        if (TextUtils.isEmpty(nodeName)) {
            return new File(PathResolver.resolvePath(channel, optionScope, isExternal));
        }
        return new File(PathResolver.resolvePath(channel, optionScope, isExternal), nodeName);
    }

    /**
     * 获取存储路径，作用域默认为 {@link StorageScope#ALL_SCOPES}。
     *
     * @param context  App context。
     * @param channel  CIPStorage 通道名称，不能为空。
     * @param nodeName 如果为空，则返回对应 channel 的 rootPath；否则返回 channel +
     *                 nodeName 组合得到的 path。
     */
    public static File requestFilePath(Context context, String channel, String nodeName) {
        return requestFilePathInner(context, channel, nodeName, false, StorageScope.ALL_SCOPES);
    }

    public static File requestFilePath(Context context, String channel, String nodeName, StorageScope scope) {
        return requestFilePathInner(context, channel, nodeName, false, scope);
    }

    public static File requestExternalFilePath(Context context, String channel, String nodeName) {
        return requestFilePathInner(context, channel, nodeName, true, StorageScope.ALL_SCOPES);
    }

    public static File requestExternalFilePath(Context context, String channel, String nodeName, StorageScope scope) {
        return requestFilePathInner(context, channel, nodeName, true, scope);
    }

    @Deprecated
    public static File requestExternalPublicDir(Context context, String channel, String dirName) {
        if (!ensureRootPathCache(context)) {
            return null;
        }
        // Returns null when PathResolver reports no external public root.
        File externalFile = PathResolver.resolveExternalPublicRoot();
        if (externalFile == null) {
            return null;
        }

        // With an empty channel the directory is dirName directly under the public root; otherwise
        // it is channel/dirName. It is created when absent.
        externalFile = new File(externalFile, TextUtils.isEmpty(channel) ? dirName : channel + File.separator + dirName);
        if (!externalFile.exists()) {
            externalFile.mkdirs();
        }
        return externalFile;
    }

    /*
     * 扫描各 channel 的存储用量。
     *
     * @param context   App context。
     */
    public static Map<String, CacheSizeStats> scanChannelUsage(Context context, boolean cipcOnly) {
        return scanChannelUsage(context, cipcOnly, true);
    }

    /**
     * Returns an empty map when no app context is available. The null channel argument asks
     * ChannelUsageScanner for every channel.
     */
    public static Map<String, CacheSizeStats> scanChannelUsage(Context context, boolean cipcOnly, boolean resetAfterScan) {
        if (!ensureRootPathCache(context)) {
            return Collections.emptyMap();
        }
        return ChannelUsageScanner.scan(cipcOnly, null, resetAfterScan);
    }

    /**
     * Without an app context this returns an empty CacheSizeStats rather than null.
     */
    public static CacheSizeStats scanChannelUsage(Context context, String channel) {
        if (!ensureRootPathCache(context)) {
            return new CacheSizeStats();
        }
        // Scans only this channel, with cipcOnly true and resetAfterScan false. Map.get returns
        // null when the scan has no entry for the channel.
        Map<String, CacheSizeStats> map = ChannelUsageScanner.scan(true, channel, false);
        return map.get(channel);
    }

    /**
     * Returns true when CIPSCore already holds an app context. Otherwise it initializes CIPSCore
     * from the given context with null options, and returns false only when that context is also
     * null.
     */
    private static boolean ensureRootPathCache(Context context) {
        if (CIPSCore.appContext != null) {
            return true;
        }
        if (context == null) {
            return false;
        }
        CIPSCore.init(context, null);
        return true;
    }

    /**
     * 将数据同步写入本地。
     */
    public void sync(StorageScope scope) {
        // Does nothing when CIPSCore is not initialized, because SpStorage has no sync step here.
        if (!CIPSCore.initialized) {
            return;
        }
        StorageOperator operator = getICIPStorageOperator(scope, false);
        operator.sync();
    }

    public void sync() {
        sync(StorageScope.ALL_SCOPES);
    }

    /**
     * @return kv file disk usage size, -1 if not initialized
     */
    public long getKVFileUsedSize() {
        return getKVFileUsedSize(StorageScope.ALL_SCOPES);
    }

    /**
     * -1 is the sentinel returned when CIPSCore is not initialized; otherwise the value is the
     * operator's used size for the scope.
     */
    public long getKVFileUsedSize(StorageScope scope) {
        if (!CIPSCore.initialized) {
            return -1;
        }
        StorageOperator operator = getICIPStorageOperator(scope, false);
        return operator.getUsedSize();
    }

    /**
     * trim 当前 kv file
     */
    public void trim() {
        trim(StorageScope.ALL_SCOPES);
    }

    /**
     * Trims the operator cached for the given scope, and does nothing when CIPSCore is not
     * initialized.
     */
    public void trim(StorageScope scope) {
        if (!CIPSCore.initialized) {
            return;
        }
        StorageOperator operator = getICIPStorageOperator(scope, false);
        operator.trim();
    }

    /**
     * The no-argument version clears only the ALL_SCOPES operator's memory cache, not the other
     * scopes.
     */
    public void clearMemoryCache() {
        if (!CIPSCore.initialized) {
            return;
        }
        StorageOperator operator = getICIPStorageOperator(StorageScope.ALL_SCOPES, false);
        operator.clearMemoryCache();
    }

    public void clearMemoryCache(StorageScope scope) {
        if (!CIPSCore.initialized) {
            return;
        }
        StorageOperator operator = getICIPStorageOperator(scope, false);
        operator.clearMemoryCache();
    }

    /**
     * 对 MMKV 异常的统计进行开关切换。
     */
    public static void enableErrorMonitoring(boolean enableMonitoring) {
        // Sets two switches: CIPSCore's report flag and MMKV's static monitoring switch.
        CIPSCore.setReportEnabled(enableMonitoring);
        MMKV.setMonitoring(enableMonitoring);
    }

    /**
     * 开启或关闭 getObject 的线程锁。
     */
    public static void enableGetObjectThreadLock(boolean enabled) {
        // Only assigns CIPSCore.logEnabled; any effect of the flag comes from where CIPSCore reads
        // it.
        CIPSCore.logEnabled = enabled;
    }

    /**
     * 执行可回收 Channel/Scope 实例的关闭 fd 操作。
     */
    public static int releaseRecyclableChannelFd() {
        // Returns the int that OperatorRecycler.releaseRecyclableFd reports. Operators become
        // known to the recycler through the register calls in getICIPStorageOperator.
        return OperatorRecycler.getInstance().releaseRecyclableFd();
    }

    /**
     * @deprecated 已废弃，方法无效
     */
    @Deprecated
    public void unload() {
    }

    /**
     * @deprecated 已废弃，方法无效
     */
    @Deprecated
    public void unload(StorageScope scope) {
    }

    /**
     * Marker type returned by edit(); it declares no methods, so callers get behaviour only
     * through its LegacyCenterWrapper implementation.
     */
    @Deprecated
    public interface Editor {
    }
}
