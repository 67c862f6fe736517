/*
 * Resolves query-string parameters for prefetch. A key "query.name" yields that parameter's value,
 * and the key "query" yields the whole query as an object.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.lib.interfaces.prefetch.ParamResolver;

import java.util.Map;

public class QueryParamProvider extends ParamResolver {

    private String query;
    private Map<String, String> queryMap;

    public QueryParamProvider(String query) {
        this.query = query;
    }

    @Override
    public boolean canResolve(String key) {
        return (key != null && key.startsWith("query.")) || TextUtils.equals(key, "query");
    }

    @Override
    public Object getValue(String key) {
        // The query is parsed on first use and the map is cached. If parsing returns null, it is
        // attempted again on the next call.
        if (queryMap == null) {
            queryMap = PathUtils.parseQuery(query);
        }
        // For example, "query.id" against "id=7&x=1" returns "7"; a name not in the query returns
        // null.
        String queryKey = extractQueryKey(key);
        if (queryKey != null && queryMap != null) {
            return queryMap.get(queryKey);
        } else if (TextUtils.equals(key, "query")) {
            return PathUtils.getQueryObject(query);
        }
        return null;
    }

    private String extractQueryKey(@NonNull String key) {
        if (key != null && key.startsWith("query.")) {
            return key.substring("query.".length());
        }
        return null;
    }


}
