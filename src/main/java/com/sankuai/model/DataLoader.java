/*
 * Loads data of type T under a chosen source policy and handles HTTP responses as a
 * ResponseHandler.
 */
package com.sankuai.model;

import java.io.IOException;

import org.apache.http.client.ResponseHandler;

public interface DataLoader<T> extends ResponseHandler<T> {
    public static enum Source {
        NET,
        LOCAL,
        UNSPECIFIED, // 优先使用本地缓存
        NET_PREFERED
    }

    T load(Source policy) throws IOException;

    boolean hasLocalData();
}
