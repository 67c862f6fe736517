/*
 * Holds the arguments of one page call deferred while waiting for a debugger. When runPendingCall
 * runs it, it dismisses the launch-debugger dialog and replays the call on the container.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.LaunchEvent;
import com.meituan.msc.modules.reporter.MSCLogger;

final class InterceptCallRunnable implements Runnable {
    private final ContainerActivity container;
    private final LaunchEvent pageParams;
    private final int pageType;
    private final int pageId;
    private final String pageUrl;

    private InterceptCallRunnable(ContainerActivity container, LaunchEvent pageParams, int pageType,
                                  int pageId, String pageUrl) {
        this.container = container;
        this.pageParams = pageParams;
        this.pageType = pageType;
        this.pageId = pageId;
        this.pageUrl = pageUrl;
    }

    public static Runnable create(ContainerActivity container, LaunchEvent pageParams, int pageType, int pageId, String pageUrl) {
        return new InterceptCallRunnable(container, pageParams, pageType, pageId, pageUrl);
    }

    @Override
    public void run() {
        try {
            ContainerDebugAop.debuggerDialog.dismiss();
            // Set before dispatch so the nested interceptPageCall sees it and proceeds instead of
            // deferring this call again.
            ContainerDebugAop.intercepting.set(true);
            container.dispatchPageCall(pageParams, pageType, pageId, pageUrl);
        } catch (Exception e) {
            // Dispatch failures are logged and not rethrown to the runPendingCall caller.
            MSCLogger.error("ContainerControllerAop", "Error during interceptCall", e);
        } finally {
            // Reset in finally so that, even after a failure, later page calls are intercepted
            // normally and the pending slot is empty.
            ContainerDebugAop.intercepting.set(false);
            ContainerDebugAop.pendingCall.set(null);
        }
    }
}
