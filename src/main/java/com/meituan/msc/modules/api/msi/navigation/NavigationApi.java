/*
 * Handles the five page-route calls on the UI thread. Each route gets a page stack through
 * pagesOf, checks the url where one is needed, and hands the url and the calling page id to
 * PageStackManagerImpl. An ApiException from the stack becomes an error answer with the
 * exception's own code; otherwise the call is answered with an empty success. pagesOf and checkUrl
 * answer the call themselves when they fail, so each route just returns.
 */
package com.meituan.msc.modules.api.msi.navigation;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.container.ContainerListener;
import com.meituan.msc.modules.page.PageStackManagerImpl;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

/**
 * The page routes of a mini-program: each goes to the page stack of the container that shows the
 * calling page (the container in front when the call names no page).
 */
@MsiApiEnv(name = "msc")
public class NavigationApi extends MSCApi {

    @MsiApiMethod(name = "navigateTo", request = NavigationParam.class, onUiThread = true)
    public void navigateTo(NavigationParam param, ApiContext apiContext) {
        // pagesOf runs before checkUrl, so when both would fail, the container error is the one
        // reported.
        PageStackManagerImpl pages = pagesOf(apiContext);
        if (pages == null || !checkUrl(param, apiContext)) {
            return;
        }
        try {
            // The page id from the call goes along with the url unchanged, including -1 when the
            // call names no page.
            pages.navigateTo(param.url, getPageId(apiContext));
            respondNull(apiContext);
        } catch (ApiException e) {
            fail(apiContext, e);
        }
    }

    @MsiApiMethod(name = "redirectTo", request = NavigationParam.class, onUiThread = true)
    public void redirectTo(NavigationParam param, ApiContext apiContext) {
        PageStackManagerImpl pages = pagesOf(apiContext);
        if (pages == null || !checkUrl(param, apiContext)) {
            return;
        }
        try {
            pages.redirectTo(param.url, getPageId(apiContext));
            respondNull(apiContext);
        } catch (ApiException e) {
            fail(apiContext, e);
        }
    }

    @MsiApiMethod(name = "reLaunch", request = NavigationParam.class, onUiThread = true)
    public void reLaunch(NavigationParam param, ApiContext apiContext) {
        PageStackManagerImpl pages = pagesOf(apiContext);
        if (pages == null || !checkUrl(param, apiContext)) {
            return;
        }
        try {
            pages.reLaunch(param.url, getPageId(apiContext));
            respondNull(apiContext);
        } catch (ApiException e) {
            fail(apiContext, e);
        }
    }

    @MsiApiMethod(name = "switchTab", request = NavigationParam.class, onUiThread = true)
    public void switchTab(NavigationParam param, ApiContext apiContext) {
        PageStackManagerImpl pages = pagesOf(apiContext);
        if (pages == null || !checkUrl(param, apiContext)) {
            return;
        }
        try {
            // switchTab is the only route that passes an extra argument, always null here, between
            // the url and the page id.
            pages.switchTab(param.url, null, getPageId(apiContext));
            respondNull(apiContext);
        } catch (ApiException e) {
            fail(apiContext, e);
        }
    }

    @MsiApiMethod(name = "navigateBack", request = NavigationParam.class, onUiThread = true)
    public void navigateBack(NavigationParam param, ApiContext apiContext) {
        // navigateBack needs no url, so checkUrl is skipped.
        PageStackManagerImpl pages = pagesOf(apiContext);
        if (pages == null) {
            return;
        }
        try {
            // A null param goes back one page; otherwise delta is passed as sent, and true is
            // always passed as the second argument.
            pages.navigateBack(param != null ? param.delta : 1, true, getPageId(apiContext));
            respondNull(apiContext);
        } catch (ApiException e) {
            fail(apiContext, e);
        }
    }

    @Nullable
    private PageStackManagerImpl pagesOf(ApiContext apiContext) {
        // The container of the calling page is tried first; when no host is found for that id, the
        // listener's host without a page id is used.
        ContainerListener containers = getEngine().getContainerListener();
        ContainerHost host = containers.getContainerHost(getPageId(apiContext));
        if (host == null) {
            host = containers.getContainerHost();
        }
        // Only a ContainerActivity gives a page stack here; any other host, or one whose stack is
        // null, fails the call with an internal error.
        if (!(host instanceof ContainerActivity) || ((ContainerActivity) host).getPageStackManager() == null) {
            apiContext.onError("no container shows the page", ApiResultSender.internalError(800000500));
            return null;
        }
        return ((ContainerActivity) host).getPageStackManager();
    }

    /**
     * Shared by the four routes that need a url; a null param and an empty url give the same param
     * error.
     */
    private static boolean checkUrl(NavigationParam param, ApiContext apiContext) {
        if (param == null || TextUtils.isEmpty(param.url)) {
            apiContext.onError("url is empty", ApiResultSender.paramError(800000200));
            return false;
        }
        return true;
    }

    private static void fail(ApiContext apiContext, ApiException e) {
        // The errno comes from the exception, so the page stack decides the error code the caller
        // sees.
        apiContext.onError(e.getMessage(), ApiResultSender.errno(e.getErrorCode()));
    }
}
