/*
 * Static front of the remote-config client: every call except getSdkVersion reads the volatile
 * sHorn at that moment and forwards to it. Replacing sHorn redirects later calls but does not move
 * state that the old implementation holds. init with a configuration and debug(Context, boolean)
 * also record their values in InnerHorn, so both client generations can read them.
 */
package com.meituan.android.common.horn;

import android.content.Context;

import com.meituan.android.common.horn2.Horn2Impl;
import com.meituan.android.common.horn2.HornUtils;

import java.util.Map;

/**
 * Entry of the remote-config client. Callers register a callback per config type and read the
 * cached content; every call goes to the active implementation {@link #sHorn}.
 */
public class Horn {

    /**
     * Public and volatile so it can be swapped at run time and every thread sees the current
     * implementation.
     */
    public static volatile IHorn sHorn = new Horn2Impl();

    public static void init(Context context) {
        if (context != null) {
            sHorn.initContext(context);
        }
    }

    public static void init(Context context, HornConfiguration configuration) {
        // A null context returns before the configuration is stored, so InnerHorn.config keeps its
        // old value.
        if (context == null) {
            return;
        }
        InnerHorn.config = configuration;
        sHorn.initContext(context, configuration);
    }

    public static void preload(String... types) {
        sHorn.preload(types);
    }

    public static void preload(String type, Map customParams) {
        sHorn.preload(type, customParams);
    }

    public static void register(String type, HornCallback callback) {
        sHorn.register(type, callback);
    }

    public static void register(String type, HornCallback callback, Map<String, Object> customParams) {
        sHorn.register(type, callback, customParams);
    }

    public static void registerBinaryFile(String type, BlobCallback callback) {
        sHorn.registerBinaryFile(type, callback);
    }

    public static void registerBinaryFile(String type, BlobCallback callback, Map<String, Object> customParams) {
        sHorn.registerBinaryFile(type, callback, customParams);
    }

    public static String accessCache(String type) {
        return sHorn.accessCache(type);
    }

    public static void accessCache(String type, HornCallback callback) {
        sHorn.accessCache(type, callback);
    }

    public static String accessBinaryFile(String type) {
        return sHorn.accessBinaryFile(type);
    }

    public static boolean isTypeRegistered(String type) {
        return sHorn.isTypeRegistered(type);
    }

    /**
     * Runs clearCache and then invalidateCache on the implementation for the same type.
     */
    public static void clearCache(Context context, String type) {
        sHorn.clearCache(context, type);
        sHorn.invalidateCache(type);
    }

    public static void invalidateCache(String type) {
        sHorn.invalidateCache(type);
    }

    public static void debug(Context context, boolean isDebug) {
        // Set before forwarding, so the shared flag is already on when the implementation reacts
        // to the call.
        InnerHorn.isDebug = isDebug;
        sHorn.debug(context, isDebug);
    }

    public static void debug(Context context, String type, boolean isDebug) {
        sHorn.debug(context, type, isDebug);
    }

    public static void mock(Context context, boolean isMock) {
        sHorn.mock(context, isMock);
    }

    public static void disablePoll() {
        sHorn.disablePoll();
    }

    /**
     * Read straight from HornUtils, so it does not depend on which implementation is active.
     */
    public static String getSdkVersion() {
        return HornUtils.getSdkVersion();
    }
}
