package com.sankuai.waimai.router;

import com.sankuai.waimai.router.b.b_2;
import com.sankuai.waimai.router.d.d;

/**
 * Stand-in for the page router's entry (shortened name): holds the root handler and starts
 * requests through it.
 */
public class a_2 {
    private static com.sankuai.waimai.router.b.a_2 rootHandler;

    public static void a(com.sankuai.waimai.router.b.a_2 handler) {
        rootHandler = handler;
    }

    /**
     * Loads what the root handler needs before the first request. Its routes are registered up
     * front, so nothing is left to load.
     */
    public static void d() {
    }

    public static void a(b_2 request) {
        if (rootHandler == null) {
            d.c(new IllegalStateException("router not initialized: " + request));
            request.fail(com.sankuai.waimai.router.b.a_2.CODE_ERROR);
            return;
        }
        rootHandler.start(request);
    }
}
