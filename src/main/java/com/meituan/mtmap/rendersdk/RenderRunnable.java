/*
 * Wraps a native runnable handle so Java executors can run it. run() calls native code only when
 * the initializer allows it and the handle is non-zero, and it logs any throwable instead of
 * propagating it.
 */
package com.meituan.mtmap.rendersdk;

class RenderRunnable implements Runnable {

    private final long nativePtr;

    RenderRunnable(long eventRunnablePtr) {
        nativePtr = eventRunnablePtr;
    }

    @Override
    protected native void finalize() throws Throwable;

    @Override
    public void run() {
        if (InnerInitializer.canNativeBeUsed("RenderRunnable.nativeRun") && nativePtr != 0) {
            try {
                nativeRun();
            } catch (Throwable error) {
                SdkExceptionHandler.handleException(error);
            }
        }
    }

    private native void nativeInitialize();

    private native void nativeRun();
}
