package com.sankuai.meituan.mapsdk.net;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.sankuai.meituan.mapfoundation.starship.Interceptor;
import com.sankuai.meituan.mapfoundation.starship.monitor.MapKeyHeaderInterceptor;
import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * A search requester: besides the map-key headers its client reports each call and unwraps the
 * search envelope. A query's own fields become the request's parameters, with the key added.
 */
abstract class SearchRequestBase extends RequestBase {

    SearchRequestBase(Context context) {
        super(context);
    }

    @Override
    Interceptor[] interceptors() {
        return new Interceptor[]{ReportInterceptor.getInstance(), MapKeyHeaderInterceptor.getInstance()};
    }

    /**
     * The query's fields as parameters (points as "lon,lat") plus "key"; empty values are sent only
     * when keepEmpty is set.
     */
    Map<String, Object> buildParams(Object query, boolean keepEmpty) {
        Map<String, Object> params = new ArrayMap<>();
        for (Class<?> c = query.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(query);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value instanceof LatLngPoint) {
                    value = LatLngUtils.formatLatLng((LatLngPoint) value);
                }
                if (keepEmpty || (value != null && !String.valueOf(value).isEmpty())) {
                    params.put(field.getName(), value == null ? "" : value);
                }
            }
        }
        if (query instanceof com.sankuai.meituan.mapsdk.search.core.SearchQuery) {
            params.put("key", ((com.sankuai.meituan.mapsdk.search.core.SearchQuery) query).getKey());
        }
        return params;
    }

    /**
     * The SDK error of a failed call: the envelope status (1000 + status for 108..999), 1810 for
     * network trouble, 1890 otherwise.
     */
    MTMapException toMapException(Exception e) {
        if (e instanceof MTMapException) {
            return (MTMapException) e;
        }
        if (e instanceof ApiException) {
            ApiException api = (ApiException) e;
            return new MTMapException(SearchConfig.mapErrorCode(api.getStatus()), "", api.getStatusMessage());
        }
        if (e instanceof IOException) {
            return new MTMapException(1810, "", e.toString());
        }
        return new MTMapException(1890, "", e.toString());
    }
}
