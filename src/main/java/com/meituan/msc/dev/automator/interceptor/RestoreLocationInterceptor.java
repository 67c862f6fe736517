/*
 * Clears both the single mock location and the mock location sequence on AutomatorLocation,
 * undoing MockLocationInterceptor and SetLocationSequenceInterceptor, then replies with success.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.modules.devtools.automator.AutomatorLocation;

import okhttp3.WebSocket;

public class RestoreLocationInterceptor extends BaseInterceptor {
    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        AutomatorLocation.mockLocation = null;
        // Both fields are reset in one call, so this request cannot clear only one of them.
        AutomatorLocation.mockLocationSequence = null;
        sendSuccess(webSocket, bean);
        return true;
    }

    @Override
    String getMethodName() {
        return "MSCNative.restoreLocation";
    }
}
