/*
 * Fills the argument array for a reflective module method call from the JS argument list. It walks
 * parameters and JS values with two separate cursors, because not every parameter consumes exactly
 * one value: context parameters take none, ResultCallback parameters take two callback ids, and
 * every other supported type takes one. Callback parameters wrap the caller's ModuleCallback
 * together with the JS callback id, so invoking them reports back through it.
 */
package com.meituan.msc.modules.manager;

import com.facebook.infer.annotation.Assertions;
import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCReadableMap;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.modules.page.render.rn.RnCallback;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps a JS argument array onto a Java method's parameters, matching each value by the declared
 * parameter type; JS arrays and objects also reach ReadableArray and ReadableMap parameters.
 */
public class ArgumentParser {

    /**
     * Example: for (ICallFunctionContext, String, ResultCallback) with JS values ["a", 3, 4], the
     * context fills slot 0 without advancing, "a" fills slot 1, and ids 3 and 4 become the success
     * and fail callbacks in slot 2. The final check then computes 3 - 1 = 2, which is not above 3,
     * so it passes.
     */
    public static Object[] parseArguments(ICallFunctionContext callFunctionContext, ModuleCallback callback, Method method, JSONArray params) {
        Class<?>[] types = method.getParameterTypes();
        int argCount = 0;
        int paramsIndex = 0;
        int runtimeContextCount = 0;
        Object[] arguments = new Object[types.length];
        // Stops as soon as the parameters run out, or the JS values run out before a parameter that
        // needs one. Any trailing parameters left unfilled stay null.
        while (argCount < types.length && (paramsIndex < params.length()
                || ICallFunctionContext.class.isAssignableFrom(types[argCount]))) {
            if (types[argCount] == Boolean.class || types[argCount] == boolean.class) {
                // The opt getters never throw: a missing or mismatched value becomes false, 0, NaN
                // or "" under org.json rules.
                arguments[argCount++] = params.optBoolean(paramsIndex++);
            } else if (types[argCount] == Long.class || types[argCount] == long.class) {
                arguments[argCount++] = params.optLong(paramsIndex++);
            } else if (types[argCount] == Integer.class || types[argCount] == int.class) {
                arguments[argCount++] = params.optInt(paramsIndex++);
            } else if (types[argCount] == Double.class || types[argCount] == double.class) {
                arguments[argCount++] = params.optDouble(paramsIndex++);
            } else if (types[argCount] == Float.class || types[argCount] == float.class) {
                // Narrowed from double, so precision beyond float is lost.
                arguments[argCount++] = (float) params.optDouble(paramsIndex++);
            } else if (types[argCount] == String.class) {
                arguments[argCount++] = params.optString(paramsIndex++);
            } else if (types[argCount] == Callback2.class ||
                    Callback2.class.isAssignableFrom(types[argCount])) {
                // A JS null in the id position yields a null callback, but the slot still consumes
                // one value. The id is read as a double and truncated to int.
                if (params.isNull(paramsIndex)) {
                    arguments[argCount] = null;
                } else {
                    arguments[argCount] = new NativeCompletableCallback(
                            callback,
                            (int) params.optDouble(paramsIndex)
                    );
                }
                ++argCount;
                ++paramsIndex;
            } else if (types[argCount] == ResultCallback.class || ResultCallback.class.isAssignableFrom(types[argCount])) {
                Assertions.assertCondition(argCount == types.length - 1, "Promise must be used as last parameter only");
                // If either id is null the whole callback is null, yet both positions are still
                // consumed.
                if (params.isNull(paramsIndex) || params.isNull(paramsIndex + 1)) {
                    arguments[argCount] = null;
                } else {
                    // The first id receives success results and the second receives failures.
                    int outerCallbackID = (int) params.optDouble(paramsIndex);
                    int innerCallbackID = (int) params.optDouble(paramsIndex + 1);
                    Callback2 callbackSuccess = new NativeCompletableCallback(callback, outerCallbackID);
                    Callback2 callbackFail = new NativeCompletableCallback(callback, innerCallbackID);
                    arguments[argCount] = new ErrorReportingCallback(callbackSuccess, callbackFail);
                }
                ++argCount;
                // 占用两个回调 id 的位置
                paramsIndex += 2;
            } else if (types[argCount] == RnCallback.class) {
                // A callback id as for Callback2, its arguments passed on as the callback's.
                final Callback2 rnCallback = params.isNull(paramsIndex) ? null
                        : new NativeCompletableCallback(callback, (int) params.optDouble(paramsIndex));
                arguments[argCount++] = rnCallback == null ? null : new RnCallback() {
                    @Override
                    public void call(Object... args) {
                        rnCallback.invoke(args);
                    }
                };
                ++paramsIndex;
            } else if (types[argCount] == ReadableArray.class) {
                JSONArray array = params.optJSONArray(paramsIndex++);
                // A value that is not a JSON array, including null, becomes a null argument rather
                // than an empty wrapper.
                arguments[argCount++] = array != null ? new MSCReadableArray(array) : null;
            } else if (types[argCount] == ReadableMap.class) {
                JSONObject map = params.optJSONObject(paramsIndex++);
                arguments[argCount++] = map != null ? new MSCReadableMap(map) : null;
            } else if (types[argCount] == JSONObject.class) {
                arguments[argCount++] = params.optJSONObject(paramsIndex++);
            } else if (types[argCount] == JSONArray.class) {
                arguments[argCount++] = params.optJSONArray(paramsIndex++);
            } else if (ICallFunctionContext.class.isAssignableFrom(types[argCount])) {
                // 不占用 JS 参数的位置
                arguments[argCount++] = callFunctionContext;
                // Counted so the final check does not demand a JS value for each context
                // parameter.
                ++runtimeContextCount;
                continue;
            } else {
                // Any other parameter type aborts the whole call.
                throw new RuntimeException("Got unknown argument class: " + types[argCount].getSimpleName());
            }
        }
        // Only a shortfall throws, and surplus JS values are ignored. Example: (String, int) with
        // ["x"] gives 2 - 0 > 1, so it throws even though the loop already stopped with slot 1
        // null.
        if (types.length - runtimeContextCount > params.length()) {
            throw new RuntimeException("The number of parameters does not match ！！" + method);
        }
        return arguments;
    }

}
