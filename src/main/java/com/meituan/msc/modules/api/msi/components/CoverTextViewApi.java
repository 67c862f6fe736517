/*
 * Exposes two MSI methods for the "msc" environment: "coverTextView", which passes its params to
 * the inherited attachView, and "animateCoverView", which runs an animation on a cover view that
 * already exists. Through the overridden hooks, a new MSCCoverTextView is bound to its view
 * context, given its text params and registered with CoverViewHelper. An update applies the text
 * params again and registers the view again. A refresh runs the base refresh first and then
 * registers the view. Each hook casts the untyped params to MSCCoverTextViewParams, so it relies
 * on the same API having created the view.
 */
package com.meituan.msc.modules.api.msi.components;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.MSCNativeViewApi;
import com.meituan.msc.modules.api.msi.components.coverview.CoverViewAnimateUtil;
import com.meituan.msc.modules.api.msi.components.coverview.CoverViewHelper;
import com.meituan.msc.modules.api.msi.components.coverview.MSCCoverTextView;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverTextViewParams;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.ApiContext;

@MsiApiEnv(name = "msc")
public class CoverTextViewApi extends MSCNativeViewApi {
    /**
     * Hands the page's cover view of the view config's viewId to CoverViewAnimateUtil with the
     * animation params; an unknown viewId is answered as not found.
     */
    @MsiApiMethod(isForeground = true, name = "animateCoverView", onUiThread = true, request = CoverViewAnimateUtil.MSCAnimatedParams.class)
    public void animateCoverView(CoverViewAnimateUtil.MSCAnimatedParams params, ApiContext apiContext) {
        // The target is named by the "viewId" field of the call's view config, not by the
        // animation params.
        String viewId = string(apiContext.getViewConfig(), "viewId");
        ViewGroup container = getViewContainer(apiContext);
        // Views are found by the tag VIEW_TAG followed by the id, e.g. id "5" looks for VIEW_TAG +
        // "5". A missing container is treated the same as a missing view.
        View view = container != null ? container.findViewWithTag(VIEW_TAG + viewId) : null;
        if (view == null) {
            // The error is reported through apiContext and the method returns, so the animation
            // util never receives a null view.
            apiContext.onError(ApiPortal.STATUS_NOT_FOUND, "no view " + viewId);
            return;
        }
        CoverViewAnimateUtil.animate(params, apiContext, view);
    }

    @MsiApiMethod(name = "coverTextView", onUiThread = true, request = MSCCoverTextViewParams.class)
    public void beforeOperation(MSCCoverTextViewParams mscCoverTextViewParams, ApiContext apiContext) {
        attachView(apiContext, mscCoverTextViewParams);
    }

    @Override
    protected void refreshView(ApiContext apiContext, View view, int i, JsonObject viewConfig, Object params) {
        applyTextViewParams(apiContext, view, i, viewConfig, (MSCCoverTextViewParams) params);
    }

    @Override
    protected boolean updateView(ApiContext apiContext, View view, int i, int diff, JsonObject viewConfig, Object params) {
        return updateTextViewState(apiContext, (MSCCoverTextView) view, i, diff, viewConfig, (MSCCoverTextViewParams) params);
    }

    @Override
    protected View createNativeView(ApiContext apiContext, JsonObject viewConfig, Object params) {
        return createTextView(apiContext, viewConfig, (MSCCoverTextViewParams) params);
    }

    /**
     * Binding comes before setUpText so the view holds its context before the text params are
     * applied. Registration comes last, after the view is fully configured.
     */
    protected MSCCoverTextView createTextView(ApiContext apiContext, JsonObject jsonObject, MSCCoverTextViewParams params) {
        MSCCoverTextView textView = new MSCCoverTextView(apiContext.getContext());
        bindViewContext(textView, apiContext, jsonObject);
        textView.setUpText(params);
        CoverViewHelper.register(textView);
        return textView;
    }

    /**
     * Like the scroll API, this ignores diff and viewConfig, applies all params again and always
     * reports true.
     */
    protected boolean updateTextViewState(ApiContext apiContext, MSCCoverTextView mscCoverTextView, int v, int diff, JsonObject viewConfig, MSCCoverTextViewParams params) {
        mscCoverTextView.setUpText(params);
        CoverViewHelper.register(mscCoverTextView);
        return true;
    }

    protected void applyTextViewParams(ApiContext apiContext, View view, int i, JsonObject viewConfig, MSCCoverTextViewParams params) {
        // The base refresh runs first, and the view is registered with CoverViewHelper again only
        // after it.
        super.refreshView(apiContext, view, i, viewConfig, params);
        CoverViewHelper.register(view);
    }
}
