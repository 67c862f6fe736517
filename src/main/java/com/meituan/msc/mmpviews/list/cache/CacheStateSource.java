/*
 * Lets a component be handed a callback for cache state updates.
 */
package com.meituan.msc.mmpviews.list.cache;

public interface CacheStateSource {
    void setCacheStateListener(CacheStateCallback cacheStateCallback);
}
