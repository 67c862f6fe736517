/*
 * Contract behind Horn's static methods: each Horn entry point forwards to the method here with
 * the same name and arguments. clearCache and invalidateCache are called as a pair by
 * Horn.clearCache. The two accessCache forms return the content directly or deliver it to a
 * callback.
 */
package com.meituan.android.common.horn;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

/**
 * One implementation of the remote-config client that {@link Horn} forwards to.
 */
public interface IHorn {

    void initContext(@NonNull Context context);

    /**
     * Horn calls this only with a non-null context, after storing the configuration in
     * InnerHorn.config.
     */
    void initContext(Context context, HornConfiguration config);

    void preload(String... types);

    void preload(String types, Map customParams);

    void clearCache(Context context, String type);

    void register(String type, HornCallback callback);

    void registerBinaryFile(String type, BlobCallback callback);

    void register(String type, HornCallback callback, Map<String, Object> customParams);

    void registerBinaryFile(String type, BlobCallback callback, Map<String, Object> customParams);

    /**
     * Horn.clearCache calls this right after clearCache for the same type.
     */
    void invalidateCache(String type);

    void debug(Context context, boolean isDebug);

    void debug(Context context, String type, boolean isDebug);

    void mock(Context context, boolean isMock);

    void accessCache(String type, HornCallback callback);

    boolean isTypeRegistered(@NonNull String type);

    String accessCache(String type);

    String accessBinaryFile(String type);

    void disablePoll();
}
