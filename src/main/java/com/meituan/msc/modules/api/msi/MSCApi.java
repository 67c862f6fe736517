/*
 * Base class for MSI API handlers that run inside an MSC engine. The engine is injected once
 * through setEngine. The instance helpers then reach the app id, the engine's services and its
 * ContainerListener, which resolves the calling page either by request id or by page id. Every
 * instance helper dereferences the engine, so setEngine has to run before any of them. The static
 * helpers read the page id from the call's extraData and build page results and error or null
 * replies on the ApiContext.
 */
package com.meituan.msc.modules.api.msi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.container.ContainerListener;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.api.result.PageResult;

public abstract class MSCApi implements EngineAware, IMsiApi {
    private MSCEngine engine;

    @Override
    public void setEngine(MSCEngine engine) {
        this.engine = engine;
    }

    public MSCEngine getEngine() {
        return engine;
    }

    public String getAppId() {
        return engine.getAppId();
    }

    public <T> T getService(Class<T> iService) {
        return engine.getService(iService);
    }

    /**
     * Answers false rather than failing when the engine has no ContainerListener yet; the two
     * request-id lookups below yield null in that same case.
     */
    public boolean hasPage(ApiContext apiContext) {
        ContainerListener containerListener = engine.getContainerListener();
        return containerListener != null && containerListener.containsPage(apiContext.getRequestId());
    }

    public ContainerHost getPageContainer(ApiContext apiContext) {
        ContainerListener containerListener = engine.getContainerListener();
        return containerListener != null ? containerListener.getContainerHost(apiContext.getRequestId()) : null;
    }

    public MSCPage getPageByRequest(ApiContext apiContext) {
        ContainerListener containerListener = engine.getContainerListener();
        return containerListener != null ? containerListener.getPageByRequestId(apiContext.getRequestId()) : null;
    }

    protected MSCPage getPageById(int pageId) {
        ContainerListener containerListener = engine.getContainerListener();
        if (containerListener == null) {
            return null;
        }
        return containerListener.getPageById(pageId);
    }

    /**
     * Reads pageId from extraData, unlike PageAwareMsiApi, which reads uiArgs. A missing extraData
     * or key gives -1, while {"pageId":7} gives 7.
     */
    public static int getPageId(ApiContext apiContext) {
        JsonObject extraData = apiContext.getExtraData();
        if (extraData != null) {
            JsonElement pageId = extraData.get("pageId");
            if (pageId != null) {
                return pageId.getAsInt();
            }
        }
        return -1;
    }

    public static PageResult createPageResult(ApiContext apiContext) {
        PageResult res = new PageResult();
        res.pageId = getPageId(apiContext);
        res.apiName = apiContext.api.getName();
        return res;
    }

    /**
     * Reports the failure through the ApiContext with the given code wrapped by
     * ApiResultSender.fromCode, so each caller picks the code for its own API.
     */
    public static void failPageNotFound(ApiContext apiContext, int pageId, int errorCode) {
        apiContext.onError("can not find page by pageId: " + pageId, ApiResultSender.fromCode(errorCode));
    }

    public static void respondNull(ApiContext apiContext) {
        apiContext.onSuccess(null);
    }
}
