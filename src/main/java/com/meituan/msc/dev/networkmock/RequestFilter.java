/*
 * Blocks any request whose URL contains an excluded path from both recording and replay; the list
 * is fixed when the singleton is built.
 */
package com.meituan.msc.dev.networkmock;

import com.sankuai.meituan.retrofit2.Request;

import java.util.ArrayList;
import java.util.List;

class RequestFilter {
    private static final RequestFilter instance = new RequestFilter();

    public static RequestFilter getInstance() {
        return instance;
    }

    // Requests whose URL contains one of these paths are neither recorded nor mocked.
    private final List<String> excludedPaths = new ArrayList<>();

    private RequestFilter() {
        excludedPaths.add("config/msc/checkList");
    }

    public boolean isAllowed(Request request) {
        final String url = request.url();
        for (String path : excludedPaths) {
            // This is a plain substring test, so a match anywhere in the URL excludes it,
            // including in the query.
            if (url.contains(path)) {
                return false;
            }
        }
        return true;
    }
}
