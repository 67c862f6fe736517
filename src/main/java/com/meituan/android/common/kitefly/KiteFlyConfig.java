/*
 * Turns a remotely delivered JSON configuration into per-key sampling decisions. init stores the
 * Context and registers a Horn callback under "babel". Each callback splits the payload into a
 * "pickup" string, handed to KiteFly.deploy, and per-key objects parsed into KiteFlyConfigEntity
 * records in a static map. needDirect and getSampleRateByTag both read that map through
 * getSampleRateByTagInner, which yields a rate out of 10000.
 */
package com.meituan.android.common.kitefly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.Logger;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class KiteFlyConfig {

    @SuppressLint("StaticFieldLeak")
    private static KiteFlyConfig sInstance = null;
    private final CatchException mExceptionReporter = new CatchException("KiteFlyConfigError", 2, 2000);
    private Context mContext;
    /**
     * Keyed by the top-level JSON key. It is written by the Horn callback and read by sampling
     * queries, so a concurrent map lets lookups run while entries are replaced.
     */
    private static Map<String, KiteFlyConfigEntity> allConfigEntity = new ConcurrentHashMap<>();
    private static String kiteflyConfig;
    private static final Random random = new Random();
    /**
     * Rates are parts of 10000, so 2500 means 25%.
     */
    private static final int SAMPLE_BASE = 10000;

    /**
     * Re-checks inside the class lock so two racing first callers still create only one instance.
     */
    public static KiteFlyConfig getInstance() {
        if (sInstance == null) {
            synchronized (KiteFlyConfig.class) {
                if (sInstance == null) {
                    sInstance = new KiteFlyConfig();
                }
            }
        }
        return sInstance;
    }

    private KiteFlyConfig() {
    }

    /**
     * Gives 10000 when the key has no entry, 0 when toggle is off or the current process is
     * blacklisted, the user flag as all-or-nothing for type 0, and the raw count for type 1. Any
     * other type falls back to 10000.
     */
    private int getSampleRateByTagInner(String bid) {
        int result = SAMPLE_BASE;
        if (allConfigEntity == null) {
            return result;
        }

        KiteFlyConfigEntity configEntity = allConfigEntity.get(bid);
        if (configEntity == null) {
            return result;
        }
        KiteFlyConfigEntity.DirectConfig directConfig = configEntity.direct;
        if (directConfig == null) {
            return result;
        }
        if (!directConfig.toggle) {
            result = 0;
            return result;
        }

        // Uses the Context stored by init, so init must run first.
        String currentProcess = ProcessUtils.getCurrentProcessName(mContext);
        if (directConfig.processBlacklist.contains(currentProcess)) {
            result = 0;
            return result;
        }

        if (directConfig.samplerateType == 0) {
            result = directConfig.user ? SAMPLE_BASE : 0;
            return result;
        }
        if (directConfig.samplerateType == 1) {
            // Count is used as-is, e.g. 300 passes 3% of events.
            result = directConfig.count;
            return result;
        }
        // otherwise full amount
        return result;
    }

    private void initInner() {
        Horn.register("babel", new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                Logger.getBabelLogger().d("enable: ", b, "result", s);
                if (!b) {
                    return;
                }

                Map<String, String> allConfig = jsonToMap(s);
                // Removing "pickup" keeps it from being parsed as a sampling entry below.
                kiteflyConfig = allConfig.remove("pickup");
                optDiffTypeEntity(allConfig);

                // deploy the pickup config to KiteFly
                if (!TextUtils.isEmpty(kiteflyConfig)) {
                    KiteFly.deploy(kiteflyConfig);
                }
            }

            // Values that are empty or lack a "direct" object are skipped, which leaves any
            // earlier entry for that key in place. A parse error stops the loop but keeps entries
            // already stored, reports the throwable and returns false.
            private boolean optDiffTypeEntity(Map<String, String> allConfig) {
                if (allConfig == null) {
                    return false;
                }
                try {
                    Iterator<Map.Entry<String, String>> iterator = allConfig.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String valueJson = allConfig.get(key);

                        if (TextUtils.isEmpty(valueJson)) {
                            continue;
                        }

                        JSONObject obj = new JSONObject(valueJson);
                        KiteFlyConfigEntity configEntity = new KiteFlyConfigEntity();
                        JSONObject directJson = obj.optJSONObject("direct");

                        if (directJson == null) {
                            continue;
                        }
                        KiteFlyConfigEntity.DirectConfig directConfig = new KiteFlyConfigEntity.DirectConfig();
                        // The opt getters default to false and 0, so an entry without "toggle"
                        // switches the key off.
                        directConfig.toggle = directJson.optBoolean("toggle");
                        directConfig.samplerateType = directJson.optInt("samplerate_type");
                        directConfig.user = directJson.optBoolean("user_samplerate");
                        directConfig.count = directJson.optInt("count_samplerate");
                        directConfig.processBlacklist.clear();
                        JSONArray processArray = directJson.optJSONArray("process_blacklist");
                        if (processArray != null) {
                            int len = processArray.length();
                            for (int i = 0; i < len; i++) {
                                String process = processArray.getString(i);
                                directConfig.processBlacklist.add(process);
                            }
                        }
                        configEntity.direct = directConfig;
                        allConfigEntity.put(key, configEntity);
                    }
                    return true;
                } catch (Throwable throwable) {
                    mExceptionReporter.reportException(throwable);
                    return false;
                }
            }

            // Empty or malformed input yields an empty map, so the callback then stores nothing
            // and deploys nothing.
            private Map<String, String> jsonToMap(String jsonInput) {
                try {
                    if (TextUtils.isEmpty(jsonInput)) {
                        return new HashMap<>();
                    }
                    JSONObject obj = new JSONObject(jsonInput);
                    Iterator<String> iterator = obj.keys();
                    Map<String, String> result = new HashMap<>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = obj.getString(key);
                        result.put(key, value);
                    }
                    return result;
                } catch (Throwable throwable) {
                    return new HashMap<>();
                }
            }
        });
    }

    public void init(Context context) {
        mContext = context;
        initInner();
    }

    boolean needDirect(String bid) {
        // nextInt returns 0 to 9999, so a rate of 10000 always passes, 0 never does, and 2500
        // passes about one call in four.
        int samplerate = random.nextInt(SAMPLE_BASE);
        return samplerate < getSampleRateByTagInner(bid);
    }

    double getSampleRateByTag(String bid) {
        // Converts the rate to a fraction, e.g. 2500 becomes 0.25.
        return getSampleRateByTagInner(bid) * 1d / SAMPLE_BASE;
    }
}
