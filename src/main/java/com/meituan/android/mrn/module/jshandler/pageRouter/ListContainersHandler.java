/*
 * Walks MRNContainerHolder's containers in the order it returns them, builds one JSON object per
 * container and answers once with the whole array. A JSON error answers with that error instead,
 * and no partial list is sent.
 */
package com.meituan.android.mrn.module.jshandler.pageRouter;

import com.facebook.react.ReactRootView;
import com.meituan.android.mrn.container.MRNContainerImpl;
import com.meituan.android.mrn.module.jshandler.MRNBaseJsHandler;
import com.meituan.android.mrn.utils.MRNContainerHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRN.listContainers: the open React pages, the one in front last, each as {bundleName,
 * componentName, rootTag} (the tag MRNPageRouter.closeWithRootTag takes), under "data".
 */
public class ListContainersHandler extends MRNBaseJsHandler {

    public static final String KEY = "MRN.listContainers";

    @Override
    public void exec() {
        try {
            JSONArray list = new JSONArray();
            for (MRNContainerImpl container : MRNContainerHolder.getContainers()) {
                ReactRootView rootView = container.getReactRootView();
                // A container whose root view is null still appears in the list, with rootTag -1,
                // so callers must check the tag before closing by it.
                list.put(new JSONObject().put("bundleName", container.getBundleName())
                        .put("componentName", container.getComponentName())
                        .put("rootTag", rootView == null ? -1 : rootView.getRootViewTag()));
            }
            jsCallback(new JSONObject().put(DATA, list));
        } catch (JSONException e) {
            jsCallbackError(e);
        }
    }
}
