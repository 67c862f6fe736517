/*
 * Turns a ResultCallback outcome into a call on one of two Callback2 handlers: the raw result on
 * success, or a JSON error object on failure. reject and onFail both go through rejectWithError,
 * which builds the message, a native stack array and optional userInfo. Once either handler has
 * been called, both are cleared, so the first reported outcome wins and later calls do nothing.
 */
package com.meituan.msc.modules.manager;

import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportingCallback implements ResultCallback {
    @Nullable
    private Callback2 successCallback;
    @Nullable
    private Callback2 errorCallback;

    public ErrorReportingCallback(Callback2 success, Callback2 error) {
        this.successCallback = success;
        this.errorCallback = error;
    }

    @Override
    public void onSuccess(Object result) {
        if (successCallback != null) {
            successCallback.complete(result);
            successCallback = null;
            errorCallback = null;
        }
    }

    public void reject(String reason) {
        rejectWithError(reason, null, null);
    }

    @Override
    public void onFail(String reason, Throwable throwable) {
        rejectWithError(reason, throwable, null);
    }

    public void rejectWithError(String reason, Throwable throwable, JSONObject userInfo) {
        // With no error handler there is nothing to report, but the success handler is still
        // dropped so a later onSuccess cannot fire after a failure.
        if (errorCallback == null) {
            successCallback = null;
            return;
        }

        JSONObject errorParams = new JSONObject();
        try {
            // The message comes from the explicit reason first, then the throwable's message
            // (which may itself be null), then a fixed placeholder.
            if (reason != null) {
                errorParams.put("message", reason);
            } else if (throwable != null) {
                errorParams.put("message", throwable.getMessage());
            } else {
                errorParams.put("message", "Error not specified.");
            }
            if (throwable != null) {
                StackTraceElement[] stackTrace = throwable.getStackTrace();
                JSONArray stack = new JSONArray();
                // The stack is capped at 50 frames; for example, a 120-frame trace sends frames 0
                // to 49.
                for (int i = 0; i < stackTrace.length && i < 50; i++) {
                    StackTraceElement stackTraceElement = stackTrace[i];
                    JSONObject frame = new JSONObject();
                    frame.put("class", stackTraceElement.getClassName());
                    frame.put("file", stackTraceElement.getFileName());
                    frame.put("lineNumber", stackTraceElement.getLineNumber());
                    frame.put("methodName", stackTraceElement.getMethodName());
                    stack.put(frame);
                }
                errorParams.put("nativeStackAndroid", stack);
            } else {
                errorParams.put("nativeStackAndroid", new JSONArray());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (userInfo != null) {
            try {
                errorParams.put("userInfo", userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        errorCallback.complete(errorParams);

        successCallback = null;
        errorCallback = null;
    }
}
