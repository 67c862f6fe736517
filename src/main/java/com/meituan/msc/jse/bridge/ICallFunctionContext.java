package com.meituan.msc.jse.bridge;

/**
 * The context of one call from JS into a native module; a module method that declares it gets it
 * without it taking a JS argument slot.
 */
public interface ICallFunctionContext {

    /**
     * The timestamps of the steps the call passes through.
     */
    IBridgeTrace getTrace();
}
