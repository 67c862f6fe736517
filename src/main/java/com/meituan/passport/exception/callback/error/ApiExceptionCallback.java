/*
 * Single-method callback interface that is handed an ApiException to handle.
 */
package com.meituan.passport.exception.callback.error;

import com.meituan.passport.exception.ApiException;

public interface ApiExceptionCallback {

    void onApiError(ApiException e);
}
