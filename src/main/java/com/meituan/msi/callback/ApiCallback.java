package com.meituan.msi.callback;

import com.meituan.msi.api.IError;
import com.meituan.msi.bean.ApiContext;

/**
 * The result side of an API call as an API implementation sees it. {@link com.meituan.msi.bean.ApiContext}
 * implements it.
 */
public interface ApiCallback {

    void onSuccess(Object result);

    void onError(int status, String message);

    void onFail(String message, IError error);

    /**
     * The context of the call this callback answers; null when it is not answering an MSI call.
     */
    default ApiContext getMsiContext() {
        return this instanceof ApiContext ? (ApiContext) this : null;
    }
}
