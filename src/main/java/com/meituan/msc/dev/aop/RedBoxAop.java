/*
 * Shows JS and native errors in a red-box dialog during development. All dialog work is posted to
 * the UI thread and uses one static dialog plus the id of the error it shows. showRedBox creates
 * the dialog on first use from the given activity and ignores new errors while one is showing.
 * showStackDialog refreshes the dialog only when it is already showing the same error id.
 * dismissRedBox closes and drops the dialog, so the next error builds a new one.
 */
package com.meituan.msc.dev.aop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.meituan.msc.devsupport.DevSupportCallbacks;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.meituan.msc.dev.devtools.ui.RedBoxDialog;
import com.meituan.msc.dev.tools.StackFrameParser;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.modules.exception.ErrorHandler;
import com.meituan.msc.modules.exception.NativeErrorInfo;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedBoxAop {

    /**
     * Kept across errors; it holds the activity it was created with until dismissRedBox clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private static RedBoxDialog redBoxDialog;

    /**
     * JS errors show only in dev mode; message, stack and id come from the JSON error, and the id
     * is 0 when absent.
     */
    public static void showJsException(ErrorHandler javaSoftException, JSONObject jsError, EventReporter reporter) {
        // 开发模式才弹出异常提示
        if (!ErrorHandler.isDevMode()) {
            return;
        }
        String message = jsError.optString("message");
        JSONArray stack = jsError.optJSONArray("stack");
        int errorId = jsError.optInt("id");

        showRedBox(message, StackFrameParser.fromJson(stack), errorId, ErrorSource.JS, javaSoftException.getRuntime().getContainerManager().getActivity());
    }

    public static void showStackDialog(final ErrorHandler javaSoftException, final String message, final JSONArray stack, final int errorId) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After showRedBox with id 5, a call with id 5 replaces the stack and shows the
                // dialog again, while id 6 or a hidden dialog is ignored.
                if (redBoxDialog == null || !redBoxDialog.isShowing() || errorId != RedBoxAop.errorId) {
                    return;
                }
                StackFrame[] frames = StackFrameParser.fromJson(stack);
                Pair<String, StackFrame[]> message2StackFrames = Pair.create(message, frames);
                redBoxDialog.setErrorInfo(message2StackFrames.first, message2StackFrames.second);
                RedBoxAop.setErrorId(errorId);
                redBoxDialog.show();
            }
        });
    }

    public static void showNativeError(NativeErrorInfo nativeErrorInfo, final String message, final Throwable error, Activity activity) {
        // Native errors use id -1, so showStackDialog can update them only when called with -1.
        showRedBox(message, StackFrameParser.fromThrowable(error), -1, ErrorSource.NATIVE, activity);
    }

    public static void dismissRedBox(ErrorHandler javaSoftException) {
        if (redBoxDialog != null) {
            try {
                redBoxDialog.dismiss();
            } catch (Throwable ignored) {
            }
            // Cleared even if dismiss throws, so the next error creates a new dialog.
            redBoxDialog = null;
        }
    }

    private enum ErrorSource {
        JS, NATIVE
    }

    private static int errorId;

    private static void setErrorId(int errorId) {
        RedBoxAop.errorId = errorId;
    }

    private static RedBoxDialog createRedBoxDialog(Context activityContext, @Nullable final DevSupportCallbacks errorCustomizer) {
        return new RedBoxDialog(activityContext, errorCustomizer);
    }

    private static void showRedBox(@Nullable final String title, final StackFrame[] stack, final int errorId, final ErrorSource errorSource, final Activity activity) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (redBoxDialog == null) {
                    // Without a live activity, the error is only logged and no dialog is created.
                    if (activity == null || activity.isFinishing()) {
                        MSCLogger.log("ReactNative", "Unable to launch redbox because react activity is not available, here is the error that redbox would've displayed: " + title);
                        return;
                    }
                    redBoxDialog = createRedBoxDialog(activity, null);
                }
                // An error that arrives while the dialog is showing is dropped, so the first error
                // stays on screen.
                if (redBoxDialog.isShowing()) {
                    return;
                }
                Pair<String, StackFrame[]> message2StackFrames = Pair.create(title, stack);
                redBoxDialog.setErrorInfo(message2StackFrames.first, message2StackFrames.second);
                setErrorId(errorId);
                redBoxDialog.reset();
                try {
                    redBoxDialog.show();
                } catch (Throwable e) {
                    // Ignore, not a lot we can do here
                }
            }
        });
    }

}
