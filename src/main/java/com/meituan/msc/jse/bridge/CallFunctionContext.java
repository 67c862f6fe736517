package com.meituan.msc.jse.bridge;

/**
 * The context of a JS call whose caller takes no result back.
 */
public class CallFunctionContext implements ICallFunctionContext {

    public static final CallFunctionContext DO_NOTHING_CONTEXT = new CallFunctionContext();

    protected CallFunctionContext() {
    }

    /**
     * Such a call records no steps.
     */
    @Override
    public IBridgeTrace getTrace() {
        return BridgeTrace.DO_NOTHING_TRACE;
    }
}
