package com.meituan.msc.uimanager.error;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.jse.bridge.IRuntimeDelegate;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Reports a fault a native view runs into (a missing parent, a bad threshold...) without
 * stopping it: the message is logged and handed to the page's runtime, which reports it.
 */
public class ErrorReporter {

    private static final String TAG = "MSCViewError";

    public static void report(Context context, Object... msgs) {
        String message = join(msgs);
        MSCLogger.w(TAG, message);
        IRuntimeDelegate delegate = delegateOf(context);
        if (delegate != null) {
            delegate.reportMessage(message);
        }
    }

    public static void reportError(Context context, Object... msgs) {
        String message = join(msgs);
        MSCLogger.e(TAG, message);
        IRuntimeDelegate delegate = delegateOf(context);
        if (delegate != null) {
            delegate.reportMessage(message);
        }
    }

    private static IRuntimeDelegate delegateOf(Context context) {
        return context instanceof ReactContext ? ((ReactContext) context).getRuntimeDelegate() : null;
    }

    private static String join(Object... msgs) {
        if (msgs == null || msgs.length == 0) {
            return "";
        }
        String[] parts = new String[msgs.length];
        for (int i = 0; i < msgs.length; i++) {
            parts[i] = String.valueOf(msgs[i]);
        }
        return TextUtils.join(" ", parts);
    }
}
