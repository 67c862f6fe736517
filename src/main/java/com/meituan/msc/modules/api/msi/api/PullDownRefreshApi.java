/*
 * Lets page logic start or stop the pull-down refresh of its own page, and declares the
 * onPullDownRefresh callback event. Start and stop both run on the UI thread and look up the page
 * from the request context. If the page is missing, they fail with either the unified errno or an
 * API-specific legacy code, depending on the rollback switch. Otherwise they drive the page and
 * send an empty success response.
 */
package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.api.msi.MscErrorCodes;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.ApiContext;

@MsiApiEnv(name = "msc")
public class PullDownRefreshApi extends MSCApi {

    @MsiApiMethod(name = "startPullDownRefresh", onUiThread = true)
    public void startPullDownRefresh(ApiContext apiContext) {
        int pageId = getPageId(apiContext);
        MSCPage page = getPageById(pageId);
        if (page == null) {
            if (MSCHornRollbackConfig.isEnableUseNewFormatMsiApiErrno()) {
                failPageNotFound(apiContext, pageId, 800000500);
            } else {
                // The legacy code for start (CODE_105114100) differs from the one for stop
                // (CODE_105105100), so callers can tell which API failed.
                failPageNotFound(apiContext, pageId, MscErrorCodes.CODE_105114100);
            }
            return;
        }
        page.startPullDownRefresh();
        respondNull(apiContext);
    }

    @MsiApiMethod(name = "stopPullDownRefresh", onUiThread = true)
    public void stopPullDownRefresh(ApiContext apiContext) {
        int pageId = getPageId(apiContext);
        MSCPage page = getPageById(pageId);
        if (page == null) {
            if (MSCHornRollbackConfig.isEnableUseNewFormatMsiApiErrno()) {
                failPageNotFound(apiContext, pageId, 800000500);
            } else {
                failPageNotFound(apiContext, pageId, MscErrorCodes.CODE_105105100);
            }
            return;
        }
        page.stopPullDownRefresh();
        respondNull(apiContext);
    }

    /**
     * The annotation declares a callback API whose response type is PullDownRefreshParam. The
     * method body itself does nothing when invoked.
     */
    @MsiApiMethod(name = "onPullDownRefresh", response = PullDownRefreshParam.class, isCallback = true)
    public void onPullDownRefresh() {

    }
}
