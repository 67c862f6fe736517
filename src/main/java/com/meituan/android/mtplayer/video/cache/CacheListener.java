/*
 * Callback that receives a URL's cached percentage and a speed value.
 */
package com.meituan.android.mtplayer.video.cache;

public interface CacheListener {
    void onCacheAvailable(String url, int percentsAvailable, long speed);
}
