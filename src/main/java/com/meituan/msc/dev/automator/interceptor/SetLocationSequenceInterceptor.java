/*
 * Stores the raw message text as the mock location sequence on AutomatorLocation and replies with
 * success; RestoreLocationInterceptor resets it to null.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.modules.devtools.automator.AutomatorLocation;

import okhttp3.WebSocket;

public class SetLocationSequenceInterceptor extends BaseInterceptor {
    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        AutomatorLocation.mockLocationSequence = text;
        sendSuccess(webSocket, bean);
        return true;
    }

    @Override
    String getMethodName() {
        return "MSCNative.setLocationSequence";
    }
}
