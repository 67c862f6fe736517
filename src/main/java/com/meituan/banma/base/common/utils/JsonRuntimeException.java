/*
 * Unchecked wrapper that GsonUtil throws around Gson parse failures.
 */
package com.meituan.banma.base.common.utils;

public class JsonRuntimeException extends RuntimeException {
    public JsonRuntimeException(Throwable e) {
        super(e);
    }
}
