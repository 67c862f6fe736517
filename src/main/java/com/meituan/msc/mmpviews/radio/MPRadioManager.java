/*
 * Exposes the radio component as MSCRadio. It creates MSCRadio views and pairs each one with a
 * fresh MPRadioShadowNode from createShadowNode, for both the layout tree and the shadow tree. It
 * maps the value, disabled, checked and color props onto the view through DynamicValueConverter.
 */
package com.meituan.msc.mmpviews.radio;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

public class MPRadioManager extends MPShellDelegateViewGroupManager {

    @NonNull
    @Override
    protected View createViewInstance(@NonNull ViewContext reactContext) {
        return createRadio(reactContext);
    }

    @Override
    public MPLayoutShadowNode createLayoutShadowNode() {
        return createShadowNode();
    }

    @Override
    public ShadowNode createShadowNodeInstance() {
        return createShadowNode();
    }

    /**
     * Both shadow-node factories go through this method, so overriding it changes the node type
     * used for layout and for the shadow tree together.
     */
    public MPRadioShadowNode createShadowNode() {
        return new MPRadioShadowNode();
    }

    @Override
    public Class<? extends MPRadioShadowNode> getShadowNodeClass() {
        return MPRadioShadowNode.class;
    }

    @NonNull
    protected MSCRadio createRadio(@NonNull ViewContext reactContext) {
        return new MSCRadio(reactContext);
    }

    @ReactProp(name = "value")
    public void setValue(MSCRadio radio, Dynamic value) {
        radio.setValue(DynamicValueConverter.dynamicToDisplayString(value));
    }

    @ReactProp(name = "disabled")
    public void setDisabled(MSCRadio radio, Dynamic disabled) {
        radio.setDisabled(DynamicValueConverter.isTruthy(disabled));
    }

    @ReactProp(name = "checked")
    public void setChecked(MSCRadio radio, Dynamic checked) {
        // A truthy checked prop notifies the enclosing MSCRadioGroup and fires onChange only once
        // the radio is attached and has found its group. If the prop arrives before that,
        // attaching registers the radio without an event.
        radio.setChecked(DynamicValueConverter.isTruthy(checked));
    }

    @ReactProp(name = "color")
    public void setColor(MSCRadio radio, Dynamic color) {
        radio.setColor(DynamicValueConverter.dynamicToString(color));
    }

    @NonNull
    @Override
    public String getName() {
        return "MSCRadio";
    }
}
