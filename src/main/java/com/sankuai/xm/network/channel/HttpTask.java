/*
 * One request unit: execute produces a Response, with hooks to query or request cancellation.
 */
package com.sankuai.xm.network.channel;

public interface HttpTask {

    Response execute() throws Exception;

    boolean isCancelled();

    void cancel();
}
