/*
 * Adapts the MSI native view base to MSC. The engine is injected through setEngine, and view
 * creation goes through a final createView that refuses to build a view without an Activity. Cover
 * views are placed in the container of the page named in the call's view config. Subclasses
 * implement createNativeView and can attach a NativeViewContext to a view holder so the view can
 * dispatch events later.
 */
package com.meituan.msc.modules.api.msi;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.container.ContainerListener;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.Page;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.view.MsiNativeViewApi;

public abstract class MSCNativeViewApi<T extends View, S> extends MsiNativeViewApi<T, S> implements EngineAware {
    private MSCEngine engine;

    @Override
    public void setEngine(MSCEngine engine) {
        this.engine = engine;
    }

    public MSCEngine getEngine() {
        return engine;
    }

    protected abstract T createNativeView(ApiContext context, JsonObject params, S initData);

    /**
     * Final so every subclass gets the Activity check; a null Activity logs a warning and returns
     * null without calling createNativeView.
     */
    @Override
    protected final T createView(ApiContext context, JsonObject params, S initData) {
        if (context.getActivity() == null) {
            MSCLogger.warn("fail to create MSCNativeViewApi : activity is null");
            return null;
        }
        return createNativeView(context, params, initData);
    }

    protected void bindViewContext(ViewContextHolder holder, ApiContext apiContext, JsonObject params) {
        holder.setViewContext(new NativeViewContext(apiContext, engine, params));
    }

    /**
     * Cover views lie over the page of the call (uiArgs pageId); null when that page is not open.
     */
    @Override
    protected ViewGroup getViewContainer(ApiContext context) {
        // The view config is dereferenced without a null check. A page that is an MSCPage but not
        // a Page also yields null.
        JsonObject viewConfig = context.getViewConfig();
        MSCPage page = viewConfig.has("pageId") ? getPageById(viewConfig.get("pageId").getAsInt()) : null;
        return page instanceof Page ? ((Page) page).getCoverViewContainer() : null;
    }

    protected MSCPage getPageById(int pageId) {
        ContainerListener containerListener = engine.getContainerListener();
        if (containerListener == null) {
            return null;
        }
        return containerListener.getPageById(pageId);
    }
}
