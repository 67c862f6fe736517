/*
 * Registers the "MSCStickySection" component. Its layout node is an MSCVirtualShadowNode and its
 * native view is a plain MPViewGroup. Creation goes through overridable factory methods, as in the
 * header manager. This manager also overrides getShadowNodeClass, so the node class it reports
 * matches the one it creates.
 */
package com.meituan.msc.mmpviews.scroll.sticky;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.mmpviews.scroll.custom.MSCVirtualShadowNode;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;

public class MSCStickySectionViewManager extends MPShellDelegateViewGroupManager {

    @NonNull
    @Override
    public String getName() {
        return "MSCStickySection";
    }

    @NonNull
    @Override
    public ShadowNode createShadowNode(int tag, @NonNull ReactApplicationContext reactContext) {
        return createShadowNodeInstance(tag, reactContext);
    }

    @NonNull
    protected MPViewGroup createMPViewGroup(@NonNull ViewContext viewContext) {
        return new MPViewGroup(viewContext);
    }

    @NonNull
    public MPLayoutShadowNode createShadowNodeInstance(int tag, @NonNull ReactApplicationContext reactContext) {
        // Only the context reaches the node, and the tag is dropped.
        return new MSCVirtualShadowNode(reactContext);
    }

    @NonNull
    @Override
    protected View createViewInstance(@NonNull ViewContext viewContext) {
        return createMPViewGroup(viewContext);
    }

    /**
     * Keep this in step with createShadowNodeInstance. If only one of them changes, the class this
     * manager reports and the instance it builds will disagree.
     */
    @Override
    public Class<? extends MPLayoutShadowNode> getShadowNodeClass() {
        return MSCVirtualShadowNode.class;
    }

}
