/*
 * Implements IHorn by forwarding each call to the static InnerHorn methods, so every instance
 * shares InnerHorn's state. Its own logic lives in the initContext overload that takes a
 * configuration: it prints a debug line, initialises InnerHorn, and on the first such call for
 * this instance starts a HornRefactorRevert listener. clearCache does nothing.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.common.horn.BlobCallback;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornConfiguration;
import com.meituan.android.common.horn.IHorn;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class Horn2Impl implements IHorn {
    /**
     * Ensures the revert listener starts at most once per instance, even if the configured
     * initContext is called repeatedly or concurrently; compareAndSet lets exactly one caller flip
     * false to true.
     */
    private final AtomicBoolean first = new AtomicBoolean();

    @Override
    public void initContext(@NonNull Context context) {
        // This overload does not start the revert listener, unlike the one taking a configuration.
        InnerHorn.initContext(context);
    }

    @Override
    public void initContext(Context context, HornConfiguration config) {
        System.out.println("HORN_DEBUG: horn use new logic");
        InnerHorn.initContext(context, config);

        if (first.compareAndSet(false, true)) {
            // Started only after InnerHorn has been initialised with the configuration, and given
            // this instance and the context.
            new HornRefactorRevert(this, context, true).listenRevert();
        }
    }

    @Override
    public void preload(final String... types) {
        InnerHorn.preload(types);
    }

    @Override
    public void preload(final String types, final Map customParams) {
        InnerHorn.preload(types, customParams);
    }

    /**
     * Does nothing; cached configuration for the type is left in place, unlike invalidateCache,
     * which forwards to InnerHorn.
     */
    @Override
    public void clearCache(Context context, String type) {
        //ignore
    }

    @Override
    public void register(final String type, final HornCallback callback) {
        InnerHorn.register(type, callback);
    }

    @Override
    public void registerBinaryFile(String type, BlobCallback callback) {
        InnerHorn.registerBinaryFile(type, callback);
    }

    @Override
    public void register(final String type, final HornCallback callback, final Map<String, Object> customParams) {
        InnerHorn.register(type, callback, customParams);
    }

    @Override
    public void registerBinaryFile(String type, BlobCallback callback, Map<String, Object> customParams) {
        InnerHorn.registerBinaryFile(type, callback, customParams);
    }

    @Override
    public void invalidateCache(final String type) {
        InnerHorn.invalidateCache(type);
    }

    @Override
    public void debug(final Context context, final boolean isDebug) {
        InnerHorn.debug(context, isDebug);
    }

    @Override
    public void debug(Context context, String type, boolean isDebug) {
        InnerHorn.debug(context, type, isDebug);
    }

    @Override
    public void mock(final Context context, final boolean isMock) {
        InnerHorn.mock(context, isMock);
    }

    @Override
    public void accessCache(String type, HornCallback callback) {
        InnerHorn.accessCache(type, callback);
    }

    @Override
    public boolean isTypeRegistered(@NonNull String type) {
        return InnerHorn.isTypeRegistered(type);
    }

    /**
     * Synchronous variant that returns the cached string directly, alongside the callback-based
     * overload above.
     */
    @Override
    public String accessCache(String type) {
        return InnerHorn.accessCache(type);
    }

    @Override
    public String accessBinaryFile(String type) {
        return InnerHorn.accessBinaryFile(type);
    }

    @Override
    public void disablePoll() {
        InnerHorn.disablePoll();
    }
}
