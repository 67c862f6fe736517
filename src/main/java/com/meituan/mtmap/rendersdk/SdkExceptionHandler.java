/*
 * Logs throwables as warnings under the tag NativeMap, recording only the message and not the
 * stack trace.
 */
package com.meituan.mtmap.rendersdk;

import android.util.Log;

public class SdkExceptionHandler {

    public static void handleException(Throwable error) {
        Log.w("NativeMap", String.format("Unhandled throwable: %s", error.getMessage()));
    }
}
