/*
 * Runs one prefetch request after a location lookup, with the request, listener, location and path
 * set beforehand through chained setters that each return this. run closes the
 * "request_prefetch_locate" trace span, then either reports failure to the listener or passes the
 * request, listener and location to the manager's prefetch. A failure is reported only when
 * location is null, stopOnFail is set and the rollback switch is off. In every other case prefetch
 * goes ahead, even with a null location.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

public class RequestPrefetchRunnable implements Runnable {
    final RequestPrefetchManager prefetcher;
    PrefetchParams request;
    PrefetchTask.Callback2 listener;
    private Location location;
    private final boolean stopOnFail;
    private String path;

    RequestPrefetchRunnable(RequestPrefetchManager prefetcher, boolean stopOnFail) {
        this.prefetcher = prefetcher;
        this.stopOnFail = stopOnFail;
    }

    @Override
    public void run() {
        PerfTracer.endSpan("request_prefetch_locate");
        if (location == null) {
            MSCLogger.error("RequestRunnable", "location failed, ", path);
            // Without a location, stop here unless the rollback switch says to continue
            if (stopOnFail && !MSCHornRollbackConfig.isRollbackDisableRetryAppPrefetchIfLocateFail()) {
                MSCLogger.debug("RequestRunnable", "stop prefetch");
                // The request and listener must already be set, or this line throws a
                // NullPointerException.
                listener.onPrefetchFail(path, request.getPath(), request.config.getUrl());
                return;
            }
        }
        MSCLogger.debug("RequestRunnable", "continue prefetch");
        // location can still be null here when stopOnFail is false or the rollback switch is on.
        prefetcher.prefetch(request, listener, location);
    }

    public RequestPrefetchRunnable setLocation(Location location) {
        this.location = location;
        return this;
    }

    public RequestPrefetchRunnable setRequest(PrefetchParams request) {
        this.request = request;
        return this;
    }

    public RequestPrefetchRunnable setListener(PrefetchTask.Callback2 listener) {
        this.listener = listener;
        return this;
    }

    public RequestPrefetchRunnable setPath(String path) {
        this.path = path;
        return this;
    }
}
