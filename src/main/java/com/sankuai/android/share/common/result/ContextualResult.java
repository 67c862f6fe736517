/*
 * Carries a response or an error together with the context, URL and title that go with it.
 */
package com.sankuai.android.share.common.result;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Response;

public class ContextualResult<T> extends ApiResult {

    public Context context;
    public String url;
    public String title;

    /**
     * Sets only response and error; context, url and title start null for the caller to set.
     */
    public ContextualResult(Response<T> response, Throwable error) {
        this.response = response;
        this.error = error;
    }
}
