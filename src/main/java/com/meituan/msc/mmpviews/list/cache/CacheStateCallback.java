/*
 * Callback interface that receives a cache state as a JSON object.
 */
package com.meituan.msc.mmpviews.list.cache;

import org.json.JSONObject;

public interface CacheStateCallback {
    void onCacheState(JSONObject state);
}
