/*
 * Wraps native HTTP parser state for either requests or responses. The constructor allocates the
 * native state and keeps its pointer, nativeOfferData passes raw bytes to native code, and
 * subclasses implement the abstract on* methods for message, URL, status, header, body and chunk
 * events, each returning an int.
 */
package com.meituan.banma.monitor.traffic.parser;

import java.io.IOException;

public abstract class HttpParser {

    public static final int MODE_REQUEST = 0;
    public static final int MODE_RESPONSE = 1;

    protected final int mode;

    private long nativePtr;

    public HttpParser(int mode) {
        this.mode = mode;
        // A zero pointer means the native allocation failed; it is reported as OutOfMemoryError,
        // so no instance exists without native state.
        nativePtr = nativeInitPtr(mode);

        if (nativePtr == 0) {
            throw new OutOfMemoryError();
        }
    }

    /* 释放native层申请的内存，可重复调用 */
    public void freePtr() {
        // Setting the pointer to zero after freeing makes repeated calls, and the later finalize
        // call, do nothing instead of freeing twice.
        if (nativePtr != 0) {
            nativeFreePtr(nativePtr);
            nativePtr = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native memory if the owner never called freePtr; the finally block still runs
        // the superclass finalizer when freeing throws.
        try {
            freePtr();
        } finally {
            super.finalize();
        }
    }

    public abstract int onMessageBegin();

    public abstract int onUrl(byte[] data);

    public abstract int onStatus(byte[] data);

    public abstract int onHeaderField(byte[] data);

    public abstract int onHeaderValue(byte[] data);

    public abstract int onHeadersComplete();

    public abstract int onBody(byte[] data);

    public abstract int onMessageComplete();

    public abstract int onChunkHeader();

    public abstract int onChunkComplete();

    native long nativeInitPtr(int mode);

    native void nativeFreePtr(long ptr);

    public native void nativeOfferData(byte[] data, int offset, int length) throws IOException;

}
