/*
 * Registers the "MSCGridView" component: its shadow nodes are MSCScrollGridShadowNode, and its
 * native view is a plain MPViewGroup. createShadowNodeInstance and getShadowNodeClass both refer
 * to the same node type, and the view-creation hooks delegate to the two protected factories
 * below.
 */
package com.meituan.msc.mmpviews.scroll.custom;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.ViewProps;

public class MSCScrollGridViewManager extends MPShellDelegateViewGroupManager {
    @NonNull
    @Override
    public String getName() {
        return "MSCGridView";
    }

    @NonNull
    @Override
    public ShadowNode createShadowNodeInstance(int rootTag, @NonNull ReactApplicationContext reactContext) {
        // Going through createShadowNode means an override of that method changes the node
        // produced here as well.
        return createShadowNode(rootTag, reactContext);
    }

    @NonNull
    public MSCScrollGridShadowNode createShadowNode(int rootTag, @NonNull ReactApplicationContext reactContext) {
        return new MSCScrollGridShadowNode(reactContext);
    }

    @Override
    public Class<? extends MPLayoutShadowNode> getShadowNodeClass() {
        return MSCScrollGridShadowNode.class;
    }

    protected MPViewGroup createViewGroup(int viewId, @NonNull ViewContext reactContext, ViewProps props) {
        // Props and viewId are not used; every instance is a bare MPViewGroup.
        return new MPViewGroup(reactContext);
    }

    @NonNull
    protected MPViewGroup createPlaceholderView(@NonNull ViewContext reactContext) {
        // No placeholder view is built. createEmptyViewInstance passes this return value straight
        // through.
        return null;
    }

    @Override
    protected View createViewInstance(int viewId, @NonNull ViewContext reactContext, ViewProps props) {
        return createViewGroup(viewId, reactContext, props);
    }

    @NonNull
    @Override
    protected View createEmptyViewInstance(@NonNull ViewContext reactContext) {
        return createPlaceholderView(reactContext);
    }
}
