/*
 * Each method does nothing for a null callback and otherwise calls it on the current thread. The
 * overloads give Callback and IMCallback the same behaviour, and an exception thrown by a callback
 * reaches the caller.
 */
package com.sankuai.xm.base.callback;

import com.sankuai.xm.im.IMCallback;

/**
 * Answers a callback that may be absent.
 */
public class CallbackUtils {

    public static <T> void notifySuccess(Callback<T> callback, T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static <T> void notifySuccess(IMCallback<T> callback, T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static void notifyFailure(Callback<?> callback, int code, String message) {
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }

    public static void notifyFailure(IMCallback<?> callback, int code, String message) {
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }
}
