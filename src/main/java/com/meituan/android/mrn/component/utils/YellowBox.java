/*
 * Forwards a warning string to JavaScript by calling the JS-side module's logIfNoNativeHook method
 * with the level "warn".
 */
package com.meituan.android.mrn.component.utils;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;

public class YellowBox {

    public interface RCTLog extends JavaScriptModule {
        void logIfNoNativeHook(String level, Object message);
    }

    public static void logWarning(ReactContext context, String content) {
        if (context != null) {
            // A null context skips the call, and any Throwable from the module lookup or call is
            // printed and swallowed, so callers never see a failure.
            try {
                RCTLog rctLog = context.getJSModule(RCTLog.class);
                rctLog.logIfNoNativeHook("warn", content);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
