/*
 * Runs forward and reverse geocoding requests against two endpoints built from SearchConfig's base
 * URL, either blocking or queued on the inherited client. Synchronous calls return the parsed
 * result, or they turn any failure into an MTMapException, log it through SearchReporter under the
 * endpoint's short path, and rethrow it. Asynchronous calls go to whichever listeners are set: the
 * typed listener receives parsed objects and the JSON listener receives the raw string, so setting
 * both sends two requests per call. Listeners must be set before an async call, because with
 * neither set nothing is sent or reported.
 */
package com.sankuai.meituan.mapsdk.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeResult;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeSearch;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeResult;
import com.sankuai.meituan.mapsdk.search.interfaces.IGeocodeSearch;

/**
 * 地理编码及逆地理编码检索封装类
 */
public final class GeocodeSearcher extends SearchRequestBase implements IGeocodeSearch {

    /**
     * Resolved once per instance at construction, so changing the base URL property later does not
     * affect an existing searcher.
     */
    private final String geocodeUrl = SearchConfig.getBaseUrl() + "/v1/location/geo";

    private final String reGeocodeUrl = SearchConfig.getBaseUrl() + "/v1/location/regeo";

    /**
     * Shared by the geocode and reverse-geocode async paths; setOnSearchListener replaces it
     * rather than adding another.
     */
    private GeocodeSearch.OnSearchListener geocodeListener;

    private GeocodeSearch.OnSearchForJSONListener jsonListener;


    public GeocodeSearcher(@NonNull Context context) {
        super(context);
    }

    @Override
    public GeocodeResult getGeocode(@NonNull GeocodeQuery query) throws MTMapException {
        try {
            // Sync requests carry headers built from the key alone, unlike the JSON async path,
            // which also sends biz and platform.
            return client.execute(geocodeUrl,
                    buildHeaders(query.getKey()),
                    buildParams(query, false),
                    GeocodeResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            // The converted exception, not the original, is logged and thrown, so callers only
            // ever see MTMapException.
            MTMapException exception = toMapException(e);
            // getApiPath strips the host and the /v1/ prefix, so /v1/location/geo is logged as
            // location/geo.
            SearchReporter.logError(SearchReporter.getApiPath(geocodeUrl), query, exception);
            throw exception;
        }
    }

    @Override
    public void getGeocodeAsync(@NonNull final GeocodeQuery query) {
        // The listener is checked here and again inside the callback, because it may be cleared or
        // replaced while the request is in flight; the result goes to whatever listener is set
        // when the response arrives.
        if (geocodeListener != null) {
            client.enqueue(geocodeUrl,
                    buildHeaders(query.getKey()),
                    buildParams(query, false),
                    new SearchCallback<GeocodeResult>(geocodeUrl, query) {
                        @Override
                        protected void onResult(GeocodeResult result, int code) {
                            if (geocodeListener != null) {
                                geocodeListener.onGeocodeSearched(query, result, code);
                            }
                        }
                    });
        }
        // This branch is independent of the one above, so with both listeners set two separate
        // requests go out; this one sends platform headers from the query's biz and platform and
        // asks for the body as a String.
        if (jsonListener != null) {
            client.enqueue(geocodeUrl,
                    buildPlatformHeaders(query.getKey(), query.getBiz(), query.getPlatform()),
                    buildParams(query, false),
                    new SearchCallback<String>(geocodeUrl, query) {
                        @Override
                        protected void onResult(String result, int code) {
                            if (jsonListener != null) {
                                jsonListener.onGeocodeSearched(query, result, code);
                            }
                        }
                    });
        }
    }

    @Override
    public ReGeocodeResult getReGeocode(@NonNull ReGeocodeQuery query) throws MTMapException {
        try {
            return client.execute(reGeocodeUrl,
                    buildHeaders(query.getKey()),
                    buildParams(query, false),
                    ReGeocodeResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            MTMapException exception = toMapException(e);
            SearchReporter.logError(SearchReporter.getApiPath(reGeocodeUrl), query, exception);
            throw exception;
        }
    }

    @Override
    public void getReGeocodeAsync(@NonNull final ReGeocodeQuery query) {
        // Mirrors getGeocodeAsync against the reverse-geocode endpoint; results go to the
        // onReGeocodeSearched methods of the same two listeners.
        if (geocodeListener != null) {
            client.enqueue(reGeocodeUrl,
                    buildHeaders(query.getKey()),
                    buildParams(query, false),
                    new SearchCallback<ReGeocodeResult>(reGeocodeUrl, query) {
                        @Override
                        protected void onResult(ReGeocodeResult result, int code) {
                            if (geocodeListener != null) {
                                geocodeListener.onReGeocodeSearched(query, result, code);
                            }
                        }
                    });
        }
        if (jsonListener != null) {
            client.enqueue(reGeocodeUrl,
                    buildPlatformHeaders(query.getKey(), query.getBiz(), query.getPlatform()),
                    buildParams(query, false),
                    new SearchCallback<String>(reGeocodeUrl, query) {
                        @Override
                        protected void onResult(String result, int code) {
                            if (jsonListener != null) {
                                jsonListener.onReGeocodeSearched(query, result, code);
                            }
                        }
                    });
        }
    }

    @Override
    public void setOnSearchListener(GeocodeSearch.OnSearchListener listener) {
        // Passing null stops delivery: requests already queued still complete, but the callback
        // drops their results.
        geocodeListener = listener;
    }

    @Override
    public void setOnSearchForJSONListener(GeocodeSearch.OnSearchForJSONListener listener) {
        jsonListener = listener;
    }

}
