/*
 * Resolves business type keys to cleanup settings held in three concurrent static maps:
 * business-type aliases, pre-download configs and LRU clean strategies. Every lookup first passes
 * its key through normalizeKey, which lowercases it and folds known aliases into a shared key.
 * resolveBizType falls back to a fixed label, the current process name or "default" when no alias
 * mapping exists, and mapSerializer converts a string-to-string map to JSON and back with Gson.
 */
package com.meituan.android.cipstorage;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.util.LoggerProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存清理策略下发的业务对应关系管理类
 */

public class CleanConfigManager {

    /**
     * Pre-download cleanup setting pairing a type with a duration; toString feeds the lookup log
     * line.
     */
    public static class CleanConfig {
        public String type;
        public int duration;

        @Override
        public String toString() {
            return "type:" + type + ",duration:" + duration;
        }
    }

    private static final Map<String,String> bizTypes = new ConcurrentHashMap<>();
    private static final Map<String, CleanConfig> preDownloadConfigs = new ConcurrentHashMap<>();
    private static final Map<String, CIPSStrategy.LruConfig> cleanStrategies = new ConcurrentHashMap<>();

    /**
     * Gson-backed serializer; fromJson prints and swallows any parse failure and returns null, so
     * callers get a null map on bad input. As a raw ObjectSerializer, its two interface methods
     * take and return Object and cast to the map type.
     */
    public static final ObjectSerializer<Map<String,String>> mapSerializer = new ObjectSerializer() {
        @Override
        public Object deserializeFromString(String s) {
            return fromJson(s);
        }

        @Override
        public String serializeAsString(Object o) {
            return toJson((Map<String,String>)o);
        }

        public Map<String,String> fromJson(String json) {
            Map<String,String> map = null;
            try {
                Gson gson = new Gson();
                map = gson.fromJson(json, new TypeToken<Map<String, String>>(){}.getType());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return map;
        }

        public String toJson(Map<String,String> map) {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            return json;
        }
    };

    /**
     * Fallback order: a non-empty alias mapping wins; otherwise the low-frequency storage transfer
     * flag yields a fixed label; otherwise, when the normalized key equals the empty literal on
     * API 26 or later, a non-empty current process name is used; everything else gives "default".
     */
    public static String resolveBizType(String bizType) {
        bizType = normalizeKey(bizType);
        String newBizType = bizTypes.get(bizType);
        String processName;
        if (TextUtils.isEmpty(newBizType)) {
            if (CIPSStrategy.isLowFreqAndStorageTrans()) {
                return "LflsTrans_Clean";
            }
            if ("".equals(bizType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                processName = com.sankuai.common.utils.ProcessUtils.getCurrentProcessName();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            }
            return "default";
        } else {
            return newBizType;
        }
    }

    /**
     * The integer is normalized through its decimal string, so type 3 is looked up under
     * normalizeKey("3"); every lookup, hit or miss, is logged.
     */
    public static CleanConfig getPreDownloadConfig(int type) {
        String newType = normalizeKey(type);
        CleanConfig config = preDownloadConfigs.get(newType);
        LoggerProvider.getLogger().log("CIPSCleanExperiment", "getPreDownLoadConfig 业务", newType, "", (config != null? config: "null"));
        return config;
    }

    public static CIPSStrategy.LruConfig getCleanStrategy(String type) {
        String newType = normalizeKey(type);
        return cleanStrategies.get(newType);
    }

    private static String normalizeKey(Object oType) {
        // String.valueOf turns null into "null", so a null type normalizes without throwing.
        String newType = String.valueOf(oType).toLowerCase();
        // 先按 hashCode 定位别名, 再把同一业务的别名归到同一个 key
        int index;
        // The first switch picks a group index by hash, with equals confirming the exact string so
        // a colliding hash falls to -1; the second switch rewrites every index in a group to one
        // shared key, and index -1 returns the lowercased input unchanged.
        switch (newType.hashCode()) {
            case -1307566991:
                index = newType.equals("titansx") ? 8 : -1;
                break;
            case -1065121891:
                index = newType.equals("") ? 6 : -1;
                break;
            case 106335:
                index = newType.equals("") ? 9 : -1;
                break;
            case 108041:
                index = newType.equals("") ? 12 : -1;
                break;
            case 108240:
                index = newType.equals("") ? 3 : -1;
                break;
            case 108393:
                index = newType.equals("") ? 1 : -1;
                break;
            case 108413:
                index = newType.equals("") ? 5 : -1;
                break;
            case 3165170:
                index = newType.equals("game") ? 11 : -1;
                break;
            case 3343609:
                index = newType.equals("mach") ? 14 : -1;
                break;
            case 49:
                index = newType.equals("1") ? 0 : -1;
                break;
            case 50:
                index = newType.equals("2") ? 2 : -1;
                break;
            case 51:
                index = newType.equals("3") ? 4 : -1;
                break;
            case 52:
                index = newType.equals("4") ? 7 : -1;
                break;
            case 53:
                index = newType.equals("5") ? 10 : -1;
                break;
            case 54:
                index = newType.equals("6") ? 13 : -1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index){
            case 0:
            case 1:
                newType = "";
                break;
            case 2:
            case 3:
                newType = "";
                break;
            case 4:
            case 5:
            case 6:
                newType = "";
                break;
            case 7:
            case 8:
            case 9:
                newType = "";
                break;
            case 10:
            case 11:
            case 12:
                newType = "";
                break;
            case 13:
            case 14:
                newType = "";
                break;
            default:
                break;
        }
        return newType;
    }

}
