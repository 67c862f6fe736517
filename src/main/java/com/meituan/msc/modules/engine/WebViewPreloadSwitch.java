/*
 * Turns an engine origin into the name a launch reports it under; a missing origin gets its own
 * name.
 */
package com.meituan.msc.modules.engine;

/**
 * The names launches report the origin of their engine under.
 */
public final class WebViewPreloadSwitch {

    private WebViewPreloadSwitch() {
    }

    public static String toRuntimeSource(RuntimeType type) {
        if (type == null) {
            return "unknown";
        }
        switch (type) {
            case BASE_PRELOAD:
                return "basePreload";
            case BIZ_PRELOAD:
                return "bizPreload";
            case KEEP_ALIVE:
                return "keepAlive";
            // NEW is the only constant that reaches this branch and reports as "new"; null was
            // already answered "unknown" above.
            default:
                return "new";
        }
    }
}
