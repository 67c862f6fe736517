package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.dispather.EventDispatcher;

/**
 * Passes a screenshot the user took while the mini-program was shown on to its JS
 * ("onUserCaptureScreen").
 */
final class ScreenCaptureEventHandler {

    private ScreenCaptureEventHandler() {
    }

    static void handle(String msg, MSCEngine engine) {
        EventDispatcher dispatcher = engine != null ? engine.eventDispatcher : null;
        if (dispatcher == null) {
            MSCLogger.w("ScreenCaptureEventHandler", "no mini-program running to tell");
            return;
        }
        dispatcher.dispatchEvent("onUserCaptureScreen", msg);
    }
}
