/*
 * Locates by IP through one endpoint, either blocking or queued. Synchronous failures are
 * converted to MTMapException, logged under the api path iplocate, and rethrown. Asynchronous
 * results go to a single listener, and no request is sent unless that listener is set first.
 */
package com.sankuai.meituan.mapsdk.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.interfaces.IIPLocateSearch;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateQuery;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateResult;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateSearch;

/**
 * IP定位检索类
 */
public final class IPLocateSearcher extends SearchRequestBase implements IIPLocateSearch {

    /**
     * Built once per instance from the base URL; getApiPath turns it into iplocate for logging.
     */
    private final String ipLocateUrl = SearchConfig.getBaseUrl() + "/v1/iplocate";

    private IPLocateSearch.OnSearchListener listener;

    public IPLocateSearcher(@NonNull Context context) {
        super(context);
    }

    @Override
    public IPLocateResult getIPLocate(@NonNull IPLocateQuery query) throws MTMapException {
        try {
            return client.execute(ipLocateUrl,
                    buildHeaders(query.getKey()),
                    buildParams(query, false),
                    IPLocateResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            MTMapException exception = toMapException(e);
            SearchReporter.logError(SearchReporter.getApiPath(ipLocateUrl), query, exception);
            throw exception;
        }
    }

    @Override
    public void getIPLocateAsync(@NonNull final IPLocateQuery query) {
        if (listener != null) {
            client.enqueue(ipLocateUrl,
                    buildHeaders(query.getKey()),
                    buildParams(query, false),
                    new SearchCallback<IPLocateResult>(ipLocateUrl, query) {
                        @Override
                        protected void onResult(IPLocateResult result, int code) {
                            // Reading the field once into a local makes the null check and the
                            // call use the same listener, even if setOnSearchListener runs on
                            // another thread between them.
                            IPLocateSearch.OnSearchListener currentListener = listener;
                            if (currentListener != null) {
                                currentListener.onIPLocateSearched(query, result, code);
                            }
                        }
                    });
        }
    }

    @Override
    public void setOnSearchListener(IPLocateSearch.OnSearchListener listener) {
        // Null stops delivery; queued requests still finish, but their results are dropped.
        this.listener = listener;
    }

}
