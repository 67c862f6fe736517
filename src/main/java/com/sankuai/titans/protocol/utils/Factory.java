/*
 * Produces a new T on each create call; InstanceCache.getOrCreate uses it on a cache miss.
 */
package com.sankuai.titans.protocol.utils;

public interface Factory<T> {

    T create();

}
