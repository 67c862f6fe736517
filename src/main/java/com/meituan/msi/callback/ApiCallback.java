package com.meituan.msi.callback;

import com.meituan.msi.api.IError;

/**
 * The result side of an API call as an API implementation sees it. {@link com.meituan.msi.bean.ApiContext}
 * implements it.
 */
public interface ApiCallback {

    void onSuccess(Object result);

    void onError(int status, String message);

    void onFail(String message, IError error);
}
