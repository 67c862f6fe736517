/*
 * MSI API for the mscSinkModeDemoView component, typed as WEB_VIEW. Calls with that name reach
 * beforeOperation on the UI thread; it logs the JSON and hands it to the inherited
 * handleOperation. createCoverView builds a fresh MSCDemoView from the ApiContext's context.
 * updateCoverView applies nothing and always reports success.
 */
package com.meituan.msc.dev.test.component;

import android.util.Log;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.view.MsiNativeViewApi;

@MsiComponent(name = "mscSinkModeDemoView", property = MSCDemoParam.class, type = ComponentType.WEB_VIEW)
public class MSCDemoViewApi extends MsiNativeViewApi<MSCDemoView, JsonObject> {
    @MsiApiMethod(name = "mscSinkModeDemoView", onUiThread = true, request = JsonObject.class)
    public void beforeOperation(JsonObject jsonObject, ApiContext apiContext) {
        Log.e("", "beforeOperation" + jsonObject.toString());
        handleOperation(apiContext, jsonObject);
    }

    @Override
    protected MSCDemoView createCoverView(ApiContext context, JsonObject inputData, JsonObject originData) {
        Log.e("", "createCoverView");
        return new MSCDemoView(context.getContext());
    }

    @Override
    protected boolean updateCoverView(ApiContext context, MSCDemoView view, int viewId, int parentId, JsonObject inputData, JsonObject originData) {
        Log.e("", "updateCoverView");
        return true;
    }
}
