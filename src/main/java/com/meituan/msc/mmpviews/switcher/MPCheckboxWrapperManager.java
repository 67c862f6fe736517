/*
 * Registers the "MSCCheckboxWrapper" component, which creates an MSCCheckboxWrapper view paired
 * with an MPCheckboxWrapperShadowNode. Its value, disabled, checked and color props are converted
 * the same way as the checkbox's props. They go to the wrapper, which passes them on only to a
 * checkbox that is its first child.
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

public class MPCheckboxWrapperManager extends MPShellDelegateViewGroupManager {
    @Override
    @NonNull
    protected View createViewInstance(@NonNull ViewContext viewContext) {
        return createWrapper(viewContext);
    }

    @Override
    public MPLayoutShadowNode createLayoutShadowNode() {
        return createWrapperShadowNode();
    }

    @Override
    public ShadowNode createShadowNodeInstance() {
        return createWrapperShadowNode();
    }

    @NonNull
    protected MSCCheckboxWrapper createWrapper(@NonNull ViewContext viewContext) {
        return new MSCCheckboxWrapper(viewContext);
    }

    /**
     * Reports the wrapper node class so it matches what createWrapperShadowNode builds for both
     * factory overrides.
     */
    @Override
    public Class<? extends MPLayoutShadowNode> getShadowNodeClass() {
        return MPCheckboxWrapperShadowNode.class;
    }

    public MPCheckboxWrapperShadowNode createWrapperShadowNode() {
        return new MPCheckboxWrapperShadowNode();
    }

    /**
     * If the wrapper has no checkbox child yet, the converted value is not kept anywhere; the
     * wrapper passes it on only when that child already exists.
     */
    @ReactProp(name = "value")
    public void setValue(MSCCheckboxWrapper wrapper, Dynamic value) {
        wrapper.setValue(DynamicValueConverter.dynamicToDisplayString(value));
    }

    @ReactProp(name = "disabled")
    public void setDisabled(MSCCheckboxWrapper wrapper, Dynamic disabled) {
        wrapper.setDisabled(DynamicValueConverter.isTruthy(disabled));
    }

    @ReactProp(name = "checked")
    public void setChecked(MSCCheckboxWrapper wrapper, Dynamic checked) {
        wrapper.setChecked(DynamicValueConverter.isTruthy(checked));
    }

    @ReactProp(name = "color")
    public void setColor(MSCCheckboxWrapper wrapper, Dynamic color) {
        wrapper.setColor(DynamicValueConverter.dynamicToString(color));
    }

    @NonNull
    @Override
    public String getName() {
        return "MSCCheckboxWrapper";
    }
}
