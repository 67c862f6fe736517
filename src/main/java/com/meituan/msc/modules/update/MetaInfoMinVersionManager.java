/*
 * Loads the minimum build id for each app id from a bundled asset JSON into an in-memory map, then
 * tells whether a given build id meets that minimum. loadMinVersions must run before lookups;
 * until then isMatchMinBuildId treats every app as matching and hasMinVersion returns false.
 * Loading happens at most once, guarded by double-checked locking on a volatile flag.
 */
package com.meituan.msc.modules.update;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meituan.msc.common.utils.AssetUtils;
import com.meituan.msc.common.utils.KeyedMap;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;

public class MetaInfoMinVersionManager {
    private static final String TAG = "MetaInfoMinVersionManager";
    private static final String META_INFO_MIN_VERSION_MAP_FILE = "msc/msc_min_versions.json";

    /**
     * Volatile so the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile MetaInfoMinVersionManager instance;
    private final KeyedMap<String, String> minVersionMap = new KeyedMap<>();

    /**
     * Volatile so the unlocked fast-path check sees the write made inside the lock.
     */
    private volatile boolean initialized = false;

    public static MetaInfoMinVersionManager getInstance() {
        if (instance == null) {
            synchronized (MetaInfoMinVersionManager.class) {
                if (instance == null) {
                    instance = new MetaInfoMinVersionManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    private String readMinVersionJson(Context context) {
        String mscMinVersionMapJson = AssetUtils.readAsString(context, META_INFO_MIN_VERSION_MAP_FILE);
        MSCLogger.d(TAG, "minVersion json = ", mscMinVersionMapJson);
        return mscMinVersionMapJson;
    }

    public void loadMinVersions() {
        Context context = MSCEnvHelper.getEnvInfo().getApplicationContext();
        // Returns without setting initialized, so a later call with a context can still load.
        if (context == null) {
            MSCLogger.d("context is null ");
            return;
        }
        if (initialized) {
            return;
        }
        synchronized (this) {
            if (initialized) {
                return;
            }
            String mscMinVersionMapJson = readMinVersionJson(context);
            Gson gson = new Gson();
            ArrayList<MinVersion> infoWrapperList = null;
            // A missing or empty asset leaves the list null; initialized is still set, so the read
            // is not retried.
            if (!TextUtils.isEmpty(mscMinVersionMapJson)) {
                try {
                    infoWrapperList = gson.fromJson(mscMinVersionMapJson,
                            new TypeToken<ArrayList<MinVersion>>() {
                            }.getType());
                } catch (JsonParseException e) {
                    // Malformed JSON is only logged; the map stays empty and loading is marked
                    // done.
                    MSCLogger.e(TAG, e, "init");
                }
            }
            if (infoWrapperList != null) {
                for (MinVersion minVersion : infoWrapperList) {
                    // Entries with no build id are skipped, so such apps get no minimum.
                    if (minVersion != null && !TextUtils.isEmpty(minVersion.buildId)) {
                        MSCLogger.d(TAG, "appendMinVersion", minVersion.appId, minVersion.buildId);
                        minVersionMap.put(minVersion.appId, minVersion.buildId);
                    }
                }
            }
            initialized = true;
        }
    }

    public boolean isMatchMinBuildId(String appId, String curAppBuildId) {
        String minBuildId = minVersionMap.get(appId);
        // If either id is missing, the build counts as a match, so apps with no configured minimum
        // are never blocked.
        if (TextUtils.isEmpty(curAppBuildId) || TextUtils.isEmpty(minBuildId)) {
            return true;
        }
        boolean match = false;
        try {
            int buildIdInt = Integer.parseInt(curAppBuildId);
            int minBuildIdInt = Integer.parseInt(minBuildId);
            // Compares numerically, so "12" meets a minimum of "9", which a string comparison
            // would reject.
            match = buildIdInt >= minBuildIdInt;
        } catch (NumberFormatException e) {
            MSCLogger.e(TAG, e, "isMatchMinBuildId");
            // Non-numeric ids also count as a match rather than blocking the app.
            match = true;
        }
        return match;
    }

    public boolean hasMinVersion(String appId) {
        return minVersionMap.containsKey(appId);
    }

    /**
     * Gson fills this from the JSON fields mscId and mscBuildId.
     */
    private static class MinVersion {
        @SerializedName("mscId")
        public String appId;
        @SerializedName("mscBuildId")
        public String buildId;

        @Override
        public String toString() {
            return "MinVersion{"
                   + "appId='" + appId + '\''
                   + ", minVersion='" + buildId + '\''
                   + '}';
        }
    }
}
