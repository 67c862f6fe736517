package com.meituan.msc.modules.exception;

import android.util.Log;

import com.meituan.msc.modules.engine.EngineReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles what fails on a render queue thread of a runtime (e.g. its shadow thread): the failure
 * is logged and reported as a non-fatal native error of that runtime; the thread keeps running.
 */
public class QueueThreadProvider {

    private static final String TAG = "QueueThreadProvider";

    private final MSCEngine runtime;

    public QueueThreadProvider(MSCEngine runtime) {
        this.runtime = runtime;
    }

    public void handleException(Exception e) {
        MSCLogger.exception(TAG, e, "render queue thread", Thread.currentThread().getName());
        EngineReporter reporter = runtime != null ? runtime.getErrorReporter() : null;
        if (reporter == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("message", String.valueOf(e));
            data.put("stack", Log.getStackTraceString(e));
            data.put("thread", Thread.currentThread().getName());
            data.put("isFatal", false);
            data.put("isNativeError", true);
        } catch (JSONException jsonException) {
            MSCLogger.error(TAG, jsonException, "handleException");
        }
        reporter.report(data, runtime);
    }
}
