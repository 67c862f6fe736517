package com.meituan.msc.jse.bridge;

/**
 * The context of a JS call whose caller takes no result back.
 */
public class CallFunctionContext implements ICallFunctionContext {

    public static final CallFunctionContext DO_NOTHING_CONTEXT = new CallFunctionContext();

    protected CallFunctionContext() {
    }
}
