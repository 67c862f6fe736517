/*
 * Holds a call's response and error as public fields that subclasses fill.
 */
package com.sankuai.android.share.common.result;

import com.sankuai.meituan.retrofit2.Response;

public abstract class ApiResult<T> {

    public Response<T> response;
    public Throwable error;
}
