/*
 * A shadow node that sends its computed layout width and height to the native view as extra data
 * after each layout.
 */
package com.meituan.android.mrn.component.map.viewmanager;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer;
import com.facebook.react.uimanager.UIViewOperationQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * 直接给原生侧传递尺寸参数
 */
public class SizeReportingShadowNode extends LayoutShadowNode {

    @Override
    public void onBeforeLayout(NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
        super.onBeforeLayout(nativeViewHierarchyOptimizer);
        // Marking the node updated before every layout makes React Native collect extra updates
        // for it each time, so the size is re-sent even when it has not changed.
        markUpdated();
    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
        super.onCollectExtraUpdates(uiViewOperationQueue);
        Map<String, Object> data = new HashMap<>();
        data.put("width", getLayoutWidth());
        data.put("height", getLayoutHeight());
        // The map reaches the view manager's updateExtraData for the view with this tag.
        uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), data);
    }
}
