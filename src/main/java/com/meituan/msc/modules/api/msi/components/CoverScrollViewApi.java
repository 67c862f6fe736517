/*
 * Exposes the "coverScrollView" MSI method for the "msc" environment, which passes its params to
 * the inherited attachView. The overridden createNativeView and updateView hooks cast the untyped
 * params to MSCCoverScrollParams and delegate to protected helpers that subclasses can override.
 * Creating a view builds an MSCCoverScrollView, binds it to the view context, applies the scroll
 * params and registers it with CoverViewHelper. Updating a view applies the params again and
 * registers the view again.
 */
package com.meituan.msc.modules.api.msi.components;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.MSCNativeViewApi;
import com.meituan.msc.modules.api.msi.components.coverview.CoverViewHelper;
import com.meituan.msc.modules.api.msi.components.coverview.MSCCoverScrollView;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverScrollParams;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.ApiContext;

@MsiApiEnv(name = "msc")
public class CoverScrollViewApi extends MSCNativeViewApi {

    @MsiApiMethod(name = "coverScrollView", onUiThread = true, request = MSCCoverScrollParams.class)
    public void beforeOperation(MSCCoverScrollParams mscCoverScrollParams, ApiContext apiContext) {
        attachView(apiContext, mscCoverScrollParams);
    }

    @Override
    protected boolean updateView(ApiContext apiContext, View view, int i, int diff, JsonObject viewConfig, Object params) {
        // The cast assumes every view handled by this API was built by createScrollView, so it is
        // always an MSCCoverScrollView.
        return updateScrollView(apiContext, (MSCCoverScrollView) view, i, diff, viewConfig, (MSCCoverScrollParams) params);
    }

    @Override
    protected View createNativeView(ApiContext apiContext, JsonObject viewConfig, Object params) {
        return createScrollView(apiContext, viewConfig, (MSCCoverScrollParams) params);
    }

    protected MSCCoverScrollView createScrollView(ApiContext apiContext, JsonObject jsonObject, MSCCoverScrollParams params) {
        MSCCoverScrollView scrollView = new MSCCoverScrollView(apiContext.getContext());
        // Binding happens before setUpScroll, so the view is already tied to its context and
        // config when the scroll params are applied.
        bindViewContext(scrollView, apiContext, jsonObject);
        scrollView.setUpScroll(params);
        CoverViewHelper.register(scrollView);
        return scrollView;
    }

    /**
     * The diff and config arguments are not used here; all params are applied again on every
     * update, and the result is true whatever changed.
     */
    protected boolean updateScrollView(ApiContext apiContext, MSCCoverScrollView mscCoverScrollView, int v, int diff, JsonObject viewConfig, MSCCoverScrollParams params) {
        mscCoverScrollView.setUpScroll(params);
        CoverViewHelper.register(mscCoverScrollView);
        return true;
    }
}
