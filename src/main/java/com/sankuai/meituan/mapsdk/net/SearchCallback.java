/*
 * Adapts client callbacks into one onResult(result, code) that subclasses implement, and logs each
 * failure through SearchReporter with the url and query given at construction. Success codes go
 * through SearchConfig.mapErrorCode, while failures get either a mapped business status or a fixed
 * code.
 */
package com.sankuai.meituan.mapsdk.net;

import com.sankuai.meituan.mapfoundation.starship.RequestClient;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;

import java.io.IOException;
import java.util.Map;

abstract class SearchCallback<R> implements RequestClient.RequestCallback<R> {

    private final String url;

    /**
     * Serialized to JSON in the error log when a request fails.
     */
    private final Object query;

    SearchCallback(String url, Object query) {
        this.url = url;
        this.query = query;
    }

    @Override
    public void onSuccess(int code, Map<String, Object> headers, R r) {
        // A non-200 HTTP code, such as 404, gives a null result and code 1404, while 200 gives
        // code 1000.
        if (code != 200) {
            MTMapException exception = new MTMapException(SearchConfig.mapErrorCode(code));
            SearchReporter.logError(url, query, exception);
            onResult(null, exception.getCode());
            return;
        }
        onResult(r, SearchConfig.mapErrorCode(code));
    }

    @Override
    public void onFailure(Exception e) {
        // The cause is inspected rather than e itself: an ApiException keeps its mapped business
        // status and message, IOException maps to 1810, and anything else, including a null cause,
        // maps to 1890.
        Throwable ex = e.getCause();
        MTMapException exception;
        if (ex instanceof ApiException) {
            ApiException apiException = (ApiException) ex;
            int code = SearchConfig.mapErrorCode(apiException.getStatus());
            exception = new MTMapException(code, "", apiException.getStatusMessage());
        } else if (ex instanceof IOException) {
            exception = new MTMapException(1810, "", e.toString());
        } else {
            exception = new MTMapException(1890, "", e.toString());
        }
        SearchReporter.logError(url, query, exception);
        onResult(null, exception.getCode());
    }

    protected abstract void onResult(R result, int code);
}
