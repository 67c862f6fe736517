package com.meituan.msi.api.component.picker;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.dispather.NativeViewEventDispatcher;
import com.meituan.msi.view.MsiNativeViewApi;

/**
 * picker: the native picker a page's picker element opens. The call's uiArgs name the element
 * (pageId, viewId) and the operation: "insert" shows the picker at the bottom of the page,
 * "update" hands an open multiSelector a column's new items and selection. What the user does
 * goes back to the element as onPickerConfirm ({index} for a selector, {current} for a
 * multiSelector, {value} for time and date), onMultiPickerColumnChange ({column, current}) and
 * onPickerCancel; either of the first and last closes the picker.
 */
public class PickerApi extends MsiNativeViewApi<PickerView, PickerParam> {

    @MsiApiMethod(name = "picker", request = PickerParam.class, onUiThread = true)
    public void picker(PickerParam param, ApiContext apiContext) {
        handleOperation(apiContext, param);
    }

    @Override
    protected PickerView createCoverView(ApiContext context, JsonObject viewConfig, PickerParam params) {
        if (params == null || params.data == null || context.getActivity() == null) {
            return null;
        }
        return new PickerView(context.getActivity(), params,
                new NativeViewEventDispatcher(context.getEventDispatcher(), viewConfig));
    }

    @Override
    protected boolean updateCoverView(ApiContext context, PickerView view, int viewId, int parentId, JsonObject viewConfig, PickerParam params) {
        return params != null && params.data != null && view.updateColumn(params.data);
    }

    /**
     * The picker lies at the bottom of the page, across its width, wherever the element is.
     */
    @Override
    protected void refreshView(ApiContext context, View view, int viewId, JsonObject viewConfig, PickerParam params) {
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
