/*
 * Registers the "MSCCheckbox" component. It creates an MSCCheckbox view and an
 * MPCheckboxShadowNode for layout, and converts the value, disabled, checked and color props from
 * Dynamic values before passing them to the view. Both shadow-node factory overrides go through
 * createShadowNode, so they yield the node type that getShadowNodeClass reports.
 */
package com.meituan.msc.mmpviews.switcher;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

public class MPCheckboxManager extends MPShellDelegateViewGroupManager {
    @Override
    @NonNull
    protected View createViewInstance(@NonNull ViewContext viewContext) {
        return createCheckbox(viewContext);
    }

    @Override
    public MPLayoutShadowNode createLayoutShadowNode() {
        return createShadowNode();
    }

    @Override
    public ShadowNode createShadowNodeInstance() {
        return createShadowNode();
    }

    @Override
    public Class<? extends MPCheckboxShadowNode> getShadowNodeClass() {
        return MPCheckboxShadowNode.class;
    }

    /**
     * Single factory for both the layout node and the generic shadow node; changing the type built
     * here also means updating getShadowNodeClass to match.
     */
    public MPCheckboxShadowNode createShadowNode() {
        return new MPCheckboxShadowNode();
    }

    @NonNull
    protected MSCCheckbox createCheckbox(@NonNull ViewContext viewContext) {
        return new MSCCheckbox(viewContext);
    }

    @ReactProp(name = "value")
    public void setValue(MSCCheckbox view, Dynamic value) {
        // The value uses the display-string conversion, unlike color, which uses plain string
        // conversion.
        view.setValue(DynamicValueConverter.dynamicToDisplayString(value));
    }

    @ReactProp(name = "disabled")
    public void setDisabled(MSCCheckbox view, Dynamic disabled) {
        // Any Dynamic type is reduced to a boolean by the converter's truthiness rule; checked
        // works the same way.
        view.setDisabled(DynamicValueConverter.isTruthy(disabled));
    }

    @ReactProp(name = "checked")
    public void setChecked(MSCCheckbox view, Dynamic checked) {
        view.setChecked(DynamicValueConverter.isTruthy(checked));
    }

    @ReactProp(name = "color")
    public void setColor(MSCCheckbox view, Dynamic color) {
        view.setColor(DynamicValueConverter.dynamicToString(color));
    }

    @NonNull
    @Override
    public String getName() {
        return "MSCCheckbox";
    }
}
