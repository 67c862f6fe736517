/*
 * Serves storage-clean settings from the latest remote JSON strategy, falling back per key to the
 * superclass defaults when the strategy is missing, empty or of the wrong type. optValue decides
 * how to read each key from the runtime type of the default it is given. Business LRU and
 * predownload rules are cached after parsing and also written as raw JSON to the
 * "mtplatform_cipsMetrics" storage center on a background thread. They are read back from there
 * when the live strategy lacks them, and onRemoteConfigChanged resets both caches. remoteConfig
 * and the business LRU cache are guarded by the instance monitor, the predownload cache by LOCK.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.util.LoggerProvider;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程存储策略配置，未配置时回退到默认值
 */
public class StrategyController extends RemoteConfig.DefaultRemoteConfig {

    private static final String TAG = "CIPSStrategyController";

    private static final Object LOCK = new Object();

    /**
     * Latest strategy accepted by onRemoteConfigChanged; while null, every getter returns its
     * fallback.
     */
    private JSONObject remoteConfig;

    /**
     * Application context from setContext; while null, nothing is persisted to or read from the
     * metrics storage center.
     */
    private Context context;
    /**
     * When non-null it decides isFileDownloadReportEnabled outright, ahead of the remote and
     * persisted values.
     */
    private Boolean fileDownloadReportOverride;

    /**
     * Parsed cache; a non-null value, even an empty one, is returned as is until reset.
     */
    private Map<String, RemoteConfig.LruRule> businessLruConfigs;
    /**
     * Parsed cache; reused only while non-empty, so an empty result is resolved again on each
     * call.
     */
    private Map<String, RemoteConfig.PredownloadRule> predownloadConfigs;

    private static StrategyController instance;
    /**
     * Created lazily under the class monitor, so all callers share one instance and one strategy.
     */
    public static synchronized StrategyController getInstance() {
        if (instance == null) {
            instance = new StrategyController();
        }
        return instance;
    }


    /**
     * Keeps the previous context when the argument or its application context is null; returns
     * this for chaining.
     */
    public StrategyController setContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        }
        return this;
    }

    /**
     * Synchronized so each lookup reads remoteConfig under the same monitor that
     * onRemoteConfigChanged writes it under.
     */
    private synchronized <T> T optConfig(String key, T def) {
        return optValue(remoteConfig, key, def);
    }

    /**
     * Picks the JSON accessor from the runtime type of def, so def must be non-null and of a
     * listed type. For example, def 7 (Integer) reads through optInt, and the string "12" becomes
     * 12. A null config gives def. An unsupported type throws StorageException(1); that and any
     * other failure propagate when StorageRuntime.enabled is set and otherwise yield def.
     */
    private <T> T optValue(JSONObject config, String key, T def) {
        if (config == null) {
            return def;
        }
        if (StorageRuntime.enabled) {
            LoggerProvider.getLogger().log(TAG, "optStrategy key: " + key + " val:" + config.opt(key));
        }
        try {
            if (def instanceof Boolean) {
                Boolean val = config.optBoolean(key, (Boolean) def);
                return (T) val;
            } else if (def instanceof Integer) {
                Integer val = config.optInt(key, (Integer) def);
                return (T) val;
            } else if (def instanceof Long) {
                Long val = config.optLong(key, (Long) def);
                return (T) val;
            } else if (def instanceof Double) {
                Double val = config.optDouble(key, (Double) def);
                return (T) val;
            } else if (def instanceof String) {
                String val = config.optString(key, (String) def);
                return (T) val;
            } else if (def instanceof JSONObject) {
                JSONObject jsonObject = config.optJSONObject(key);
                return jsonObject == null ? def : (T) jsonObject;
            } else if (def instanceof JSONArray) {
                JSONArray array = config.optJSONArray(key);
                return array == null ? def : (T) array;
            } else if (def instanceof String[]) {
                JSONArray array = config.optJSONArray(key);
                // An absent or empty array keeps def; each element is converted with optString.
                if (array == null || array.length() == 0) {
                    return def;
                }
                String[] res = new String[array.length()];
                for (int i = 0; i < res.length; i++) {
                    res[i] = array.optString(i);
                }
                return (T) res;
            } else {
                throw new StorageException((short) 1, "key:" + key + " def:" + def);
            }
        } catch (Throwable e) {
            if (StorageRuntime.enabled) {
                throw e;
            }
            return def;
        }
    }

    /**
     * Reads the key as an array; an absent, non-array or empty value gives def.
     */
    private List<String> optStringList(String key, List<String> def) {
        JSONArray array = optConfig(key, new JSONArray());
        int len = array.length();
        if (len <= 0) {
            return def;
        }
        List<String> list = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            list.add(array.optString(i, ""));
        }
        return list;
    }

    /**
     * Reads the key as a JSON object and converts each member with optValue, using defDefault as
     * both type and fallback; an absent or empty object gives def. Example: {"a":2,"b":"x"} with
     * defDefault 1 becomes {a=2, b=1}.
     */
    private synchronized <T> Map<String, T> optMap(String key, Map<String, T> def, T defDefault) {
        JSONObject config = optConfig(key, new JSONObject());
        if (config.length() == 0) {
            return def;
        }
        return parseMap(config, defDefault);
    }

    /**
     * Values that don't fit def's type map to def, so the result has one entry per key of config.
     */
    private <T> Map<String, T> parseMap(JSONObject config, T def) {
        Map<String, T> res = new HashMap<>();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            T value = optValue(config, key, def);
            res.put(key, value);
        }
        return res;
    }

    private StrategyController() {
    }

    /**
     * Takes a new remote strategy (the JSON content of the Horn config); the parsed business LRU
     * and predownload maps are dropped so they are read from it again. Content that is not a JSON
     * object keeps the strategy in effect.
     */
    public void onRemoteConfigChanged(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject config;
        try {
            config = new JSONObject(content);
        } catch (JSONException e) {
            LoggerProvider.getLogger().log(TAG, "invalid strategy: " + e.getMessage());
            return;
        }
        // remoteConfig and the business LRU cache share the instance monitor used by optConfig and
        // loadBusinessLruConfigs. The predownload cache is reset under LOCK, which
        // loadPredownloadConfigs holds.
        synchronized (this) {
            remoteConfig = config;
            businessLruConfigs = null;
        }
        synchronized (LOCK) {
            predownloadConfigs = null;
        }
    }

    @Override
    public boolean isIdleTaskEnabled() {
        return optConfig("enableIdleTask", super.isIdleTaskEnabled());
    }

    @Override
    public long getCacheCleanMinInterval() {
        return optConfig("cacheCleanMinInterval", super.getCacheCleanMinInterval());
    }

    @Override
    public boolean isZombieCleanEnabled() {
        return optConfig("enableZombieClean", super.isZombieCleanEnabled());
    }

    @Override
    public List<String> getZombieFiles() {
        return optStringList("zombieFiles", super.getZombieFiles());
    }

    public boolean isStorageReportDelay() {
        return optConfig("storageReportDelay", false);
    }

    @Override
    public boolean isBusinessLimitEnabled() {
        return optConfig("enableBusinessLimit", super.isBusinessLimitEnabled());
    }

    @Override
    public Map<String, RemoteConfig.BusinessConfig> getBusinessConfigurations() {
        // Each member should be an object; any other value becomes the empty default object, so
        // that business gets every default: size Long.MAX_VALUE, empty config, data and cache
        // lists, data clearing off, cache clearing on.
        Map<String, JSONObject> config = optMap("businessConfiguration", null, new JSONObject());
        if (config == null) {
            return super.getBusinessConfigurations();
        }
        Map<String, RemoteConfig.BusinessConfig> res = new HashMap<>(config.size());
        for (Map.Entry<String, JSONObject> entry : config.entrySet()) {
            JSONObject businessConfig = entry.getValue();
            RemoteConfig.BusinessConfig bc = new RemoteConfig.BusinessConfig(optValue(businessConfig, "size", Long.MAX_VALUE),
                    optValue(businessConfig, "config", new String[]{}),
                    optValue(businessConfig, "data", new String[]{}), optValue(businessConfig, "enableClearData", false),
                    optValue(businessConfig, "cache", new String[]{}), optValue(businessConfig, "enableClearCache", true));
            res.put(entry.getKey(), bc);
        }
        return res;
    }

    @Override
    public Map<String, RemoteConfig.LruRule> getBusinessLruConfigs() {
        return loadBusinessLruConfigs(true);
    }

    @Override
    public RemoteConfig.LruRule getCacheLruConfig() {
        // Parsed anew on every call rather than cached; an absent or empty cacheLRUConfig object
        // gives the superclass rule.
        synchronized (this) {
            if (remoteConfig != null) {
                JSONObject config = remoteConfig.optJSONObject("cacheLRUConfig");
                if (config != null && config.length() != 0) {
                    return parseStrategy(config);
                }
            }
        }
        return super.getCacheLruConfig();
    }

    @Override
    public Map<String, RemoteConfig.LruRule> getCustomLruConfigs() {
        return parseLruConfigList("customLRUConfig", super.getCustomLruConfigs());
    }

    /**
     * Expects an array of rule objects keyed by their "path". Items with no path are skipped,
     * items that are not objects are logged and skipped, and a repeated path keeps the last rule.
     * A non-empty array whose items are all skipped returns an empty map, not defVal.
     */
    private Map<String, RemoteConfig.LruRule> parseLruConfigList(String key, Map<String, RemoteConfig.LruRule> defVal){
        synchronized (this) {
            if (remoteConfig != null) {
                JSONArray config = remoteConfig.optJSONArray(key);
                if (config != null && config.length() > 0) {
                    Map<String, RemoteConfig.LruRule> res = new HashMap<>();

                    for (int i=0; i<config.length(); ++i){
                        try {
                            JSONObject configItem = config.getJSONObject(i);
                            String path = configItem.optString("path");
                            if (TextUtils.isEmpty(path)){
                                continue;
                            }

                            RemoteConfig.LruRule rule = parseStrategy(configItem);
                            res.put(path, rule);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return res;
                }
            }
            return defVal;
        }
    }

    @Override
    public Map<String, RemoteConfig.PredownloadRule> getPredownloadConfigs() {
        return loadPredownloadConfigs(true);
    }

    /**
     * flush=false drops the cache first; the public getter passes true. Sources in order: the live
     * strategy (which loadJsonMap also persists), then the JSON last persisted under
     * "predownloadConfig", then the superclass default. Whichever source wins is cached.
     */
    private Map<String, RemoteConfig.PredownloadRule> loadPredownloadConfigs(boolean flush) {
        synchronized (LOCK) {
            if (!flush) {
                predownloadConfigs = null;
            }
            if (predownloadConfigs != null && predownloadConfigs.size() > 0) {
                return predownloadConfigs;
            }
            Map<String, JSONObject> map = loadJsonMap("predownloadConfig");
            if (map != null) {
                return (predownloadConfigs = parsePredownloadConfigs(map));
            }
            if (context != null) {
                CIPStorageCenter storageCenter = CIPStorageCenter.instance(context, "mtplatform_cipsMetrics");
                String predownloadConfigStr = storageCenter.getString("predownloadConfig", null);
                if (!TextUtils.isEmpty(predownloadConfigStr)) {
                    Map<String, RemoteConfig.PredownloadRule> rule = parsePredownloadString(predownloadConfigStr);
                    if (rule != null) {
                        return (predownloadConfigs = rule);
                    }
                }
            }
            return (predownloadConfigs = super.getPredownloadConfigs());
        }
    }

    /**
     * Returns the key's members as JSON objects, or null when the strategy lacks a non-empty
     * object for it. With a context set, each call that finds the key starts a new thread that
     * writes the raw object to the metrics storage center, where the loaders look when a later
     * strategy lacks the key.
     */
    private Map<String, JSONObject> loadJsonMap(final String key) {
        Map<String, JSONObject> res = optMap(key, null, new JSONObject());
        if (res == null || context == null) {
            return res;
        }
        final JSONObject value = optConfig(key, new JSONObject());
        Jarvis.newThread(key, new Runnable() {
            @Override
            public void run() {
                CIPStorageCenter storageCenter = CIPStorageCenter.instance(context, "mtplatform_cipsMetrics");
                storageCenter.setString(key, value.toString());
            }
        }).start();
        return res;
    }

    /**
     * Same source order as loadPredownloadConfigs, but under the instance monitor, and a cached
     * map is reused even when empty.
     */
    private synchronized Map<String, RemoteConfig.LruRule> loadBusinessLruConfigs(boolean flush) {
        if (!flush) {
            businessLruConfigs = null;
        }
        if (businessLruConfigs != null) {
            return businessLruConfigs;
        }
        Map<String, JSONObject> map = loadJsonMap("businessLRUConfig");
        if (map != null) {
            return (businessLruConfigs = parseBusinessLruConfigs(map));
        }
        if (context != null) {
            CIPStorageCenter storageCenter = CIPStorageCenter.instance(context, "mtplatform_cipsMetrics");
            String businessLRUStr = storageCenter.getString("businessLRUConfig", null);
            if (!TextUtils.isEmpty(businessLRUStr)) {
                Map<String, RemoteConfig.LruRule> rule = parseBusinessLruString(businessLRUStr);
                if (rule != null) {
                    return (businessLruConfigs = rule);
                }
            }
        }
        return (businessLruConfigs = super.getBusinessLruConfigs());
    }

    @Override
    public long getConfigLimit() {
        return optConfig("configLimit", super.getConfigLimit());
    }

    @Override
    public double getBusinessCleanStorageRate() {
        return optConfig("businessCleanStorageRate", super.getBusinessCleanStorageRate());
    }

    @Override
    public Map<String, Integer> getStorageOwnerReportConfig() {
        return optMap("storageOwnerReportConfig", super.getStorageOwnerReportConfig(), 1);
    }

    @Override
    public double getStorageOwnerReportRate() {
        return optConfig("storageOwnerReportRate", super.getStorageOwnerReportRate());
    }

    @Override
    public boolean isFileDownloadReportEnabled() {
        if (fileDownloadReportOverride != null) {
            return fileDownloadReportOverride;
        }
        return resolveBooleanSwitch("fileDownloadReportEnabled", super.isFileDownloadReportEnabled());
    }

    @Override
    public boolean isLruCleanReportEnabled() {
        return resolveBooleanSwitch("lruCleanReportEnabled", super.isLruCleanReportEnabled());
    }

    @Override
    public boolean isRepeatDownloadReportEnabled() {
        return resolveBooleanSwitch("repeatDownloadReportEnabled", super.isRepeatDownloadReportEnabled());
    }

    /**
     * Reads the key twice with opposite defaults. Equal results mean the strategy holds a usable
     * boolean, which is persisted and returned. Example: an absent key reads as true then false,
     * so the persisted value (or def) is used; the string "false" reads false twice and is stored.
     */
    private boolean resolveBooleanSwitch(String key, boolean def) {
        boolean trueResult = optConfig(key, true);
        boolean falseResult = optConfig(key, false);
        if (trueResult == falseResult) {// 远程配置中存在该开关时才存
            if (context != null) {
                CIPStorageCenter.instance(context, "mtplatform_cipsMetrics").setBoolean(key, trueResult);
            }
            return trueResult;
        }
        if (context != null) {
            return CIPStorageCenter.instance(context, "mtplatform_cipsMetrics").getBoolean(key, def);
        }
        return def;
    }


    @Override
    public boolean isUserOneTouchCleanEnabled() {
        // Falls back to a fixed false, not the superclass value, when the key is absent.
        return optConfig("user_one_touch_clean_enabled", false);
    }

    @Override
    public boolean isStorageSensitiveEnabled() {
        return optConfig("storageSensitiveEnable", Boolean.valueOf(true));
    }

    @Override
    public boolean isLargeStorageDetailsReportEnabled() {
        return optConfig("enableLargeStorageDetailsReport", true);
    }

    @Override
    public CIPSStrategy.FrequencyConfig getLflsTransConfig() {
        // A missing or non-object lflsTransConfig becomes an empty object, giving enable true,
        // storage_percent 0.13 and active_day 7.
        JSONObject frequencyConfig = optConfig("lflsTransConfig", new JSONObject());
        return new CIPSStrategy.FrequencyConfig(optValue(frequencyConfig, "enable", true),
                optValue(frequencyConfig, "storage_percent", 0.13D),
                optValue(frequencyConfig, "active_day", 7));
    }

    @Override
    public boolean isCustomLruBackgroundCleanEnabled() {
        return optConfig("enableCustomLRUBackgroundClean", Boolean.valueOf(true));
    }

    /**
     * Any parse failure returns null, so the loader moves on to the superclass default.
     */
    private Map<String, RemoteConfig.PredownloadRule> parsePredownloadString(String s) {
        try {
            return parsePredownloadConfigs(parseMap(new JSONObject(s), new JSONObject()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Per business: enable defaults to false, duration to -1 and white_list to an empty array.
     */
    private Map<String, RemoteConfig.PredownloadRule> parsePredownloadConfigs(Map<String, JSONObject> map) {
        Map<String, RemoteConfig.PredownloadRule> res = new HashMap<>(map.size());
        for (Map.Entry<String, JSONObject> entry : map.entrySet()) {
            JSONObject businessConfig = entry.getValue();
            RemoteConfig.PredownloadRule rule = new RemoteConfig.PredownloadRule();
            rule.setEnabled(optValue(businessConfig, "enable", false));
            rule.setDuration(optValue(businessConfig, "duration", -1));
            rule.setWhiteList(optValue(businessConfig, "white_list", new String[0]));
            res.put(entry.getKey(), rule);
        }
        return res;
    }

    /**
     * Any parse failure returns null, so the loader moves on to the superclass default.
     */
    private Map<String, RemoteConfig.LruRule> parseBusinessLruString(String s) {
        try {
            return parseBusinessLruConfigs(parseMap(new JSONObject(s), new JSONObject()));
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized Map<String, RemoteConfig.LruRule> parseBusinessLruConfigs(Map<String, JSONObject> map) {
        Map<String, RemoteConfig.LruRule> res = new HashMap<>(map.size());
        for (Map.Entry<String, JSONObject> entry : map.entrySet()) {
            res.put(entry.getKey(), parseStrategy(entry.getValue()));
        }
        return res;
    }

    /**
     * Builds one rule from an object with optional ssu, lfls and normal tiers. Each tier's
     * whitelist is the top-level whitelist followed by its own; for example, whitelist ["a"] with
     * ssu.whitelist ["b"] gives ssu ["a","b"]. A missing tier yields a null LruConfig. maxSize and
     * duration default to 0, strategy to "" and enable to true. A null config returns null.
     */
    private RemoteConfig.LruRule parseStrategy(JSONObject config) {
        if (config == null) {
            return null;
        }
        boolean enable = true;
        JSONObject ssu = config.optJSONObject("ssu");
        JSONObject lfls = config.optJSONObject("lfls");
        JSONObject normal = config.optJSONObject("normal");

        String [] commonWhiteList = optValue(config, "whitelist", new String[0]);
        // An absent tier passes null here, which optValue answers with the empty default.
        String [] ssuWhiteList = optValue(ssu, "whitelist", new String[0]);
        String [] lflsWhiteList = optValue(lfls, "whitelist", new String[0]);
        String [] normalWhiteList = optValue(normal, "whitelist", new String[0]);

        List<String> lflsList;
        List<String> normalList;
        List<String> commonList;

        List<String> ssuList = mergeLists(commonWhiteList, ssuWhiteList);
        lflsList = mergeLists(commonWhiteList, lflsWhiteList);
        normalList = mergeLists(commonWhiteList, normalWhiteList);
        // A fixed-size view of the array; the tier lists are separate copies.
        commonList = Arrays.asList(commonWhiteList);
        RemoteConfig.LruRule rule = new RemoteConfig.LruRule(optValue(config, "enable", enable),
                ssu == null ? null : new CIPSStrategy.LruConfig(optValue(ssu, "maxSize", 0),
                        optValue(ssu, "duration", 0), ssuList, optValue(ssu, "strategy", "")),
                lfls == null ? null : new CIPSStrategy.LruConfig(optValue(lfls, "maxSize", 0),
                        optValue(lfls, "duration", 0), lflsList, optValue(lfls, "strategy", "")),
                normal == null ? null : new CIPSStrategy.LruConfig(optValue(normal, "maxSize", 0),
                        optValue(normal, "duration", 0), normalList, optValue(normal, "strategy", "")),
                commonList);

        return rule;
    }

    private List<String> mergeLists(String [] commonWhiteList, String [] extraWhiteList){
        // Copies into an ArrayList because the Arrays.asList view cannot grow; entries present in
        // both lists are kept twice.
        List<String> merged = new ArrayList<>(Arrays.asList(commonWhiteList));
        merged.addAll(Arrays.asList(extraWhiteList));
        return merged;
    }

}
