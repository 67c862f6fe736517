/*
 * Singleton EventCallback whose every event only writes a debug log line; VoicePrintSubFragment1
 * passes it to bindChooseOtherType as the event hook.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.util.Log;

import com.meituan.android.yoda.interfaces.EventCallback;

final class LogEventListener implements EventCallback {
    private static final LogEventListener instance = new LogEventListener();

    private LogEventListener() {
    }

    public static EventCallback getInstance() {
        return instance;
    }

    @Override
    public void onEvent() {
        Log.d("VoicePrintSubFragment1", "onEvent: ");
    }
}
