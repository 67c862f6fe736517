/*
 * Singleton Converter that casts its input to Throwable and returns
 * DebugIntentHandler.toErrorResult for it. Any input that is not a Throwable fails the cast.
 */
package com.meituan.msc.dev.devtools;

import com.meituan.msc.common.support.compat.util.function.Converter;

final class ErrorResultMapper implements Converter {
    private static final ErrorResultMapper INSTANCE = new ErrorResultMapper();

    private ErrorResultMapper() {
    }

    public static Converter instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object input) {
        return DebugIntentHandler.toErrorResult((Throwable) input);
    }
}
