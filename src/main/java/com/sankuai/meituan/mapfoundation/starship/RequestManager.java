package com.sankuai.meituan.mapfoundation.starship;

import java.util.Map;

/**
 * Makes request clients.
 */
public final class RequestManager {

    private RequestManager() {
    }

    /**
     * A client that asks for gzip bodies when gzip is set, adds commonHeaders (may be null) to every
     * request and runs the interceptors (may be null) in order.
     */
    public static RequestClient newClient(boolean gzip, Map<String, Object> commonHeaders, Interceptor[] interceptors) {
        return new RequestClient(gzip, commonHeaders, interceptors);
    }

    public static RequestClient create(Interceptor... interceptors) {
        return newClient(true, null, interceptors);
    }
}
