/*
 * Creates a stack trace only when DebugHelper.isMultiProcess() is true; otherwise it returns
 * itself without recording frames.
 */
package com.meituan.msc.common.error;

import com.meituan.msc.modules.devtools.DebugHelper;

public class LightweightException extends Exception {

    @Override
    public Throwable fillInStackTrace() {
        if (DebugHelper.isMultiProcess()) {
            return super.fillInStackTrace();
        } else {
            return this;
        }
    }
}
