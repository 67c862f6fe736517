/*
 * Holds one config type's state: its content fields, the timing and version options carried in the
 * JSON horn entry, and the etag. toServer and fromServer convert between the bean and the string
 * map that FileLocalStorage writes to disk. hashCodeOfBean lets a loader check that customer and
 * eTags match the hash saved with them.
 */
package com.meituan.android.common.horn2.storage;

import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

public class StorageBean {

    @NonNull
    public final String type;

    /**
     * Bit 2 marks a forced load, which FileLocalStorage uses to bypass its memory cache.
     */
    public final int flag;

    public String customer;

    public String debug;

    public String query;

    public long version;

    public boolean overTime;

    /**
     * 拿到配置进行主动缓存间隔的时长
     */
    public long cacheDuration;

    /**
     * 区别于cacheDuration是失败后fallback延期的时长
     */
    public long pollDuration;

    /**
     * 升级后清除缓存
     */
    public boolean cleanCacheForUpgrade;

    public String eTags;

    public Object token;

    public boolean isWithPoll() {
        return false;
    }

    public StorageBean(@NonNull String type,int flag) {
        this.type = type;
        this.flag = flag;
    }

    public void fromServer(Map<String, String> finalConfig) {
        customer = finalConfig.get("customer");
        debug = finalConfig.get("debug");
        String horn = finalConfig.get("horn");
        try {
            // If parsing fails, the error is caught and the five options keep their current
            // values; on success, absent keys get defaults such as 10 for cacheDuration.
            JSONObject object = new JSONObject(horn);
            version = object.optLong("version", 0);
            overTime = object.optBoolean("overTime", false);
            cacheDuration = object.optLong("cacheDuration", 10);
            pollDuration = object.optLong("pollDuration", 0);
            cleanCacheForUpgrade = object.optBoolean("cleanCacheForUpgrade", false);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // etag is copied only when the key is present, so an absent key leaves eTags unchanged.
        if (finalConfig.containsKey("etag")) {
            this.eTags = finalConfig.get("etag");
        }
    }

    public void toServer(Map<String, String> dataMap) {
        dataMap.put("customer", customer);
        dataMap.put("etag", eTags);
        dataMap.put("debug", debug);
        try {
            JSONObject object = new JSONObject();
            object.put("version", version);
            object.put("overTime",overTime);
            object.put("cacheDuration",cacheDuration);
            object.put("pollDuration",pollDuration);
            object.put("cleanCacheForUpgrade",cleanCacheForUpgrade);
            dataMap.put("horn", object.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public String hashCodeOfBean(){
        // Null fields concatenate as the text null, so customer a with no etag hashes the string
        // anull.
        return String.valueOf((customer + eTags).hashCode());
    }

}
