/*
 * Contract for returning either a possibly null result or a coded error.
 */
package com.meituan.banma.starfire.knb.callback;

import javax.annotation.Nullable;

public interface JsCallback {
    void sendResult(@Nullable Object result);

    void sendError(int errorCode, String errorMsg);
}
