package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Records a screenshot the user took while the mini-program was shown, with the page in front;
 * the event itself reaches the mini-program's JS through the engine's MSI event path.
 */
final class ScreenCaptureEventHandler {

    private ScreenCaptureEventHandler() {
    }

    static void handle(String msg, MSCEngine engine) {
        if (engine == null) {
            MSCLogger.w("ScreenCaptureEventHandler", "screenshot without a mini-program");
            return;
        }
        engine.getReporter().record("msc.user.capture.screen")
                .addTag("pagePath", engine.path)
                .send();
        MSCLogger.i("ScreenCaptureEventHandler", "screenshot", engine.getAppId(), engine.path, msg);
    }
}
