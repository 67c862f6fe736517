package com.meituan.msc.jse.bridge;

import com.facebook.jni.HybridData;
import com.meituan.msc.jse.common.annotations.DoNotStrip;

/**
 * A JS engine behind the bridge, held by its native handle.
 */
@DoNotStrip
public abstract class JavaScriptExecutor {

    private final HybridData mHybridData;

    protected JavaScriptExecutor(HybridData hybridData) {
        mHybridData = hybridData;
    }

    /**
     * The name the engine is known by in the bridge's traces.
     */
    public abstract String getName();
}
