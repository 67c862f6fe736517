/*
 * Reports an outcome as either arbitrary success data or an error code with a message.
 */
package com.meituan.banma.starfire.knb.callback;

public interface KnbCallback {
    void onSuccess(Object data);

    void onError(int code, String msg);
}
