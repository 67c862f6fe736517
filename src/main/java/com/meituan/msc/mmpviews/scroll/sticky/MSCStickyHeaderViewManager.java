/*
 * Registers the "MSCStickyHeader" component. It pairs a MSCStickyHeaderShadowNode, which carries
 * offsetTop and padding, with a plain MPViewGroup as the native view. createShadowNode and
 * createViewInstance each go through an overridable factory method, so a subclass can swap the
 * node or view type in one place.
 */
package com.meituan.msc.mmpviews.scroll.sticky;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;

public class MSCStickyHeaderViewManager extends MPShellDelegateViewGroupManager {

    @NonNull
    @Override
    public String getName() {
        // The bridge uses this name to match the component to this manager.
        return "MSCStickyHeader";
    }

    @NonNull
    @Override
    public ShadowNode createShadowNode(int tag, @NonNull ReactApplicationContext reactContext) {
        // The tag is not passed on; the node is built from the context alone.
        return createShadowNodeInstance(tag, reactContext);
    }

    @NonNull
    protected MPViewGroup createMPViewGroup(@NonNull ViewContext viewContext) {
        return new MPViewGroup(viewContext);
    }

    @NonNull
    public MPLayoutShadowNode createShadowNodeInstance(int tag, @NonNull ReactApplicationContext reactContext) {
        return new MSCStickyHeaderShadowNode(reactContext);
    }

    @NonNull
    @Override
    protected View createViewInstance(@NonNull ViewContext viewContext) {
        return createMPViewGroup(viewContext);
    }

}
