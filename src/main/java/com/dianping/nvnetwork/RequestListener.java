/*
 * Extends BaseCallback with request-start and progress notifications for a Request.
 */
package com.dianping.nvnetwork;

public interface RequestListener extends BaseCallback {

    public void onStart(Request request);

    void onProgress(Request request, int unitNum, int totalNum);
}
