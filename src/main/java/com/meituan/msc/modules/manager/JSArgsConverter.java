/*
 * Turns native values into the JSONArray argument lists sent to JS, through static helpers or a
 * lazily created shared instance.
 */
package com.meituan.msc.modules.manager;

import android.support.annotation.NonNull;

import com.meituan.msc.jse.bridge.Arguments;

import org.json.JSONArray;

public class JSArgsConverter {
    private static volatile JSArgsConverter instance;

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static JSArgsConverter getInstance() {
        if (instance == null) {
            synchronized (JSArgsConverter.class) {
                if (instance == null) {
                    instance = new JSArgsConverter();
                }
            }
        }
        return instance;
    }

    public JSONArray toJSArgs(Object argument) {
        return wrapArgs(argument);
    }

    @NonNull
    public static JSONArray wrapArgs(Object argument) {
        if (argument == null) {
            return new JSONArray();
        } else if (argument instanceof Object[]) {
            return Arguments.getJSArgs((Object[]) argument);
        } else {
            return Arguments.getJSArgs(new Object[]{argument});
        }
    }

    @NonNull
    public static JSONArray wrapArgsContainNativeMap(Object argument) {
        if (argument == null) {
            return new JSONArray();
        } else if (argument instanceof Object[]) {
            return Arguments.getJSArgsContainNativeMap((Object[]) argument);
        } else {
            return Arguments.getJSArgsContainNativeMap(new Object[]{argument});
        }
    }


    @NonNull
    public static JSONArray toJSArgs(Object... argumentsAsResult) {
        return Arguments.getJSArgs(argumentsAsResult);
    }
}
