/*
 * Reports two frame rates from a source built over the React context, each capped at 60 and
 * truncated to an int, as a string such as "58,60".
 */
package com.meituan.android.mrn.debug.websocket.message;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.debug.b;

public class FrameRateMonitor {

    private b fpsSource;

    public FrameRateMonitor(ReactContext reactContext) {
        fpsSource = new b(reactContext);
        fpsSource.a();
    }

    public String getFrameRateSummary() {
        if (fpsSource == null) {
            return "";
        }

        double fps = fpsSource.e() <= 60 ? fpsSource.e() : 60;
        double uiFps = fpsSource.f() <= 60 ? fpsSource.f() : 60;

        fpsSource.l();
        return ((int) fps + "," + (int) uiFps);
    }

}
