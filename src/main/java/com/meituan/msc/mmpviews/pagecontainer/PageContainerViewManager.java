/*
 * Manager for the MSCPageContainer component that links each native view to the helper of its
 * shadow node. Creating a view by tag resolves that tag's shadow node and passes its helper into
 * the new view. Children added to the view are also reported to that helper. Both shadow node
 * factory methods build a PageContainerShadowNode through newShadowNode.
 */
package com.meituan.msc.mmpviews.pagecontainer;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.ViewContext;

public class PageContainerViewManager extends MPShellDelegateViewGroupManager {

    @Override
    public void updateChildView(int tag, @NonNull View view, ViewProps viewProps) {
        // The cast is unchecked, so this manager must only receive PageContainerView instances.
        updatePageContainerView(tag, (PageContainerView) view, viewProps);
    }

    @Override
    public void addView2(ViewGroup parent, View child, int index) {
        addChildView((PageContainerView)parent, child, index);
    }

    @Override
    protected View createViewWithTag(int tag, @NonNull ViewContext reactContext, ViewProps viewProps) {
        return newPageContainerView(tag, reactContext, viewProps);
    }

    @NonNull
    @Override
    protected View createViewInstance(@NonNull ViewContext reactContext) {
        return newEmptyPageContainerView(reactContext);
    }

    @Override
    public MPLayoutShadowNode createLayoutShadowNode() {
        return newShadowNode();
    }

    @Override
    public ShadowNode createShadowNodeInstance() {
        return newShadowNode();
    }

    @Override
    public Class<? extends PageContainerShadowNode> getShadowNodeClass() {
        return PageContainerShadowNode.class;
    }

    /**
     * Both shadow node factories call this, so overriding it changes the node type for each of
     * them.
     */
    public PageContainerShadowNode newShadowNode() {
        return new PageContainerShadowNode();
    }

    @NonNull
    protected PageContainerView newEmptyPageContainerView(@NonNull ViewContext reactContext) {
        return null;
    }


    protected PageContainerView newPageContainerView(int tag, @NonNull ViewContext reactContext, ViewProps formProps) {
        // A node of another type leaves the helper null, and the view is then built without one.
        ShadowNode shadowNode = reactContext.getUIImplementation().resolveShadowNode(tag);
        PageContainerHelper helper = null;
        if (shadowNode instanceof PageContainerShadowNode) {
            helper = ((PageContainerShadowNode)shadowNode).getHelper();
        }
        return new PageContainerView(reactContext, helper);
    }

    public void addChildView(PageContainerView parent, View child, int index) {
        // The native child is added before the helper is told, and with the same index. With a
        // null helper, only the native add happens.
        super.addView2(parent, child, index);
        if (parent.getHelper() == null) {
            return;
        }
        parent.getHelper().addView(child, index);
    }

    public void updatePageContainerView(int tag, @NonNull PageContainerView view, ViewProps viewProps) {
    }

    @NonNull
    @Override
    public String getName() {
        return "MSCPageContainer";
    }
}
