/*
 * Base for MSI API handlers that resolve the calling page. register stores the engine and
 * registers the handler under getApiName, and getPage then looks the page up by the pageId in the
 * request's uiArgs.
 */
package com.meituan.msc.modules.api.msi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.modules.container.ContainerListener;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.handler.ApiHandler;

public abstract class PageAwareMsiApi<T> implements ApiHandler<T> {
    private MSCEngine engine;

    public MSCEngine getEngine() {
        return engine;
    }

    public void register(ApiPortal.Registry portal, MSCEngine engine) {
        this.engine = engine;
        portal.register(getApiName(), this);
    }

    public abstract String getApiName();

    private static int getPageId(ApiRequest<?> apiRequest) {
        JsonObject params = apiRequest.getUIArgs();
        if (params != null) {
            JsonElement pageId = params.get("pageId");
            if (pageId != null) {
                return pageId.getAsInt();
            }
        }
        return -1;
    }

    /**
     * Returns null when register has not run, when the engine has no ContainerListener, or when
     * the id is negative, which includes the -1 used for a missing uiArgs or key. With uiArgs
     * {"pageId":3}, the lookup is getPageById(3).
     */
    protected MSCPage getPage(ApiRequest<?> apiRequest) {
        MSCPage page;
        int pageId = getPageId(apiRequest);
        if (pageId >= 0 && engine != null) {
            ContainerListener containerListener = engine.getContainerListener();
            if (containerListener != null) {
                page = containerListener.getPageById(pageId);
                return page;
            }
        }
        page = null;
        return page;
    }
}
