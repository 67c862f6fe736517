package com.meituan.msc.modules.exception;

import com.meituan.msc.dev.aop.RedBoxAop;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the errors of an engine: those the mini-program's JS throws (reported by JS through this
 * module) and the native exceptions raised while the engine serves it. In dev mode each one is
 * shown on the error screen.
 */
@ModuleName(name = "ErrorHandler")
public class ErrorHandler extends ModuleBase {

    private static final String TAG = "ErrorHandler";

    public static boolean isDevMode() {
        return DebugHelper.isDebugMode();
    }

    /**
     * A JS error: {message, stack: [frames], id}.
     */
    @MSCMethod
    public void reportException(JSONObject jsError) {
        if (jsError == null) {
            return;
        }
        MSCLogger.e(TAG, "js error", jsError.optString("message"));
        MSCEngine engine = getRuntime();
        RedBoxAop.showJsException(this, jsError, engine != null ? engine.getReporter() : null);
    }

    /**
     * The stack of an error already shown, resolved again by JS.
     */
    @MSCMethod
    public void updateExceptionMessage(String message, JSONArray stack, int errorId) {
        if (isDevMode()) {
            RedBoxAop.showStackDialog(this, message, stack, errorId);
        }
    }

    @MSCMethod
    public void dismissRedbox() {
        RedBoxAop.dismissRedBox(this);
    }

    public void handleException(Exception e) {
        MSCEngine engine = getRuntime();
        MSCLogger.e(TAG, e, "native error");
        if (isDevMode()) {
            RedBoxAop.showNativeError(new NativeErrorInfo(engine != null ? engine.getAppId() : null, e),
                    e.getMessage(), e, engine != null ? engine.getContainerManager().getActivity() : null);
        }
    }
}
