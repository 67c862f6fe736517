package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.api.ApiCallback;

/**
 * Where a mini-program's MSI call messages enter native code.
 */
public interface MsiHost {

    /**
     * Runs the call at once and returns its reply.
     */
    String invokeSync(String message);

    /**
     * Starts the call; the reply goes to the callback. Returns the reply when it came at once,
     * else null.
     */
    String invokeAsync(String message, ApiCallback callback);

    MSCEngine getEngine();
}
