package com.meituan.android.common.locate.mtbf.spec;

/**
 * Sends one request and hands back the server's answer.
 */
public interface NetworkStrategy<Req, Resp extends NetworkStrategy.NetworkResponse> {

    Resp request(Req data);

    interface NetworkResponse {

        boolean success();
    }
}
