/*
 * Registers the label component under the name MSCLabel, pairing an MSCLabel view with an
 * MPLabelShadowNode so that taps on the view can be resolved through the shadow tree.
 */
package com.meituan.msc.mmpviews.label;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;

public class MPLabelViewManager extends MPShellDelegateViewGroupManager {
    @Override
    @NonNull
    protected View createViewInstance(@NonNull ViewContext viewContext) {
        return createLabelView(viewContext);
    }

    @Override
    public ShadowNode createShadowNodeInstance() {
        return createLayoutShadowNode();
    }

    /**
     * Overridable view factory; createViewInstance builds the view through it.
     */
    @NonNull
    protected MSCLabel createLabelView(@NonNull ViewContext viewContext) {
        return new MSCLabel(viewContext);
    }

    @Override
    public MPLayoutShadowNode createLayoutShadowNode() {
        return new MPLabelShadowNode();
    }

    /**
     * Must stay consistent with createLayoutShadowNode, which builds this same class.
     */
    @Override
    public Class<? extends MPLayoutShadowNode> getShadowNodeClass() {
        return MPLabelShadowNode.class;
    }

    @Override
    @NonNull
    public String getName() {
        return "MSCLabel";
    }
}
