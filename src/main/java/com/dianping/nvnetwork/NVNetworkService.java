/*
 * Runs a Request either as an Observable or blocking for its Response.
 */
package com.dianping.nvnetwork;

import rx.Observable;

public interface NVNetworkService {
    Observable<Response> exec(Request request);

    Response execSync(Request request);
}
