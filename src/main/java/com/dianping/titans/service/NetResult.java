/*
 * Gson-mapped holders for the offline bundle service. OfflineBundleResult carries a status and a
 * list of bundles, and each bundle may carry a diff with its own hash, size and url.
 * OfflineBundleResponseInfo turns one response entry into the cache metadata and the matching rule
 * used elsewhere in the service. Only @Expose fields take part in JSON mapping, and every toString
 * prints the object back as JSON through JsonUtils.
 */
package com.dianping.titans.service;

import com.google.gson.annotations.Expose;
import com.sankuai.meituan.android.knb.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NetResult {

    static class OfflineBundleResult {
        @Expose
        List<OfflineBundle> result;

        @Expose
        int status;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    static class OfflineBundle {
        @Expose
        OfflineBundleDiff diff;

        @Expose
        String group;

        @Expose
        String hash;

        @Expose
        String scope;

        @Expose
        long size;

        @Expose
        int status;

        @Expose
        String url;

        @Expose
        String zip0Hash;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    static class OfflineBundleDiff {
        @Expose
        String hash;

        @Expose
        long size;

        @Expose
        String url;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    static class OfflineBundleResponseInfo {

        /**
         * Starts as an empty map, so both builders below always receive a map; a response without
         * headers adds nothing to it.
         */
        @Expose
        final Map<String, String> headers = new HashMap<>();

        @Expose
        String group;

        @Expose
        boolean noQuery;

        @Expose
        String scope;

        @Expose
        long stamp;

        @Expose
        String url;

        CacheInfo asCacheInfo() {
            final CacheInfo cacheInfo = new CacheInfo.Builder()
                    .setUrl(url, noQuery)
                    .setScope(scope)
                    .setGroup(group)
                    .setHeaders(headers)
                    .setStamp(stamp)
                    .build();
            return cacheInfo;
        }

        ServiceConfig asServiceConfig() {
            // This rule matches by the file path that UrlUtils takes from the url, not by a
            // regular expression, and it keeps the same noQuery flag and headers as the cache
            // entry.
            return new ServiceConfig.ServiceConfigBuilder().setFile(UrlUtils.getFilePath(url)).setNoQuery(noQuery).setHeaders(headers).build();
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
