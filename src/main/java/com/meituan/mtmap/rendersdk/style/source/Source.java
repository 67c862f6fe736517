/*
 * Base for native-backed sources, holding the native object's address in nativePtr, where 0 means
 * no native object is attached. getId returns an empty string in that case, when native use is
 * disallowed, or on any Throwable.
 */
package com.meituan.mtmap.rendersdk.style.source;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.SdkExceptionHandler;

public abstract class Source {
    protected long nativePtr;

    public Source() {
    }

    public Source(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    protected native String nativeGetId();
    public String getId() {
        try {
            if (!InnerInitializer.canNativeBeUsed("Source.getId")) {
                return "";
            }
            return nativePtr != 0 ? nativeGetId() : "";
        } catch (Throwable throwable) {
            SdkExceptionHandler.handleException(throwable);
            return "";
        }
    }

    public long getNativePtr() {
        return nativePtr;
    }

}
