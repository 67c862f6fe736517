/*
 * Creates a b_2 from a React context and calls b() on it once. getFpsSummary reads e() and f(),
 * caps each at 60 and truncates them, then calls l(). It returns the two values comma-separated,
 * such as 58,60.
 */
package com.meituan.android.mrn.debug.websocket.monitor;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.debug.b_2;

public class FpsSampler {

    private b_2 fpsMonitor;
    public FpsSampler(ReactContext context) {
        fpsMonitor = new b_2(context);
        fpsMonitor.b();
    }

    public String getFpsSummary() {

        if (fpsMonitor == null) {
            return "";
        }

        double jsFps = fpsMonitor.e() <= 60 ? fpsMonitor.e() : 60;
        double uiFps = fpsMonitor.f() <= 60 ? fpsMonitor.f() : 60;

        fpsMonitor.l();

        return (int)jsFps + "," + (int)uiFps;
    }
}
