/*
 * Maps the button's size, type, plain and disabled props onto the MSCButton view and pairs the
 * view with MSCButtonShadowNode, which receives the same props through its own ReactProp setters
 * for layout class names.
 */
package com.meituan.msc.mmpviews.button;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.mmpviews.view.MPBaseHoverViewManager;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

public class MSCButtonViewManager extends MPBaseHoverViewManager<MSCButton> {
    @ReactProp(name = "size")
    public void setSize(MSCButton view, @NonNull Dynamic size) {
        String size2 = DynamicValueConverter.dynamicToString(size);
        // The size reaches the view's style through dispatchHoverClass, which also rebuilds the
        // default hover.
        view.dispatchHoverClass(size2);
    }

    @ReactProp(name = "type")
    public void setType(MSCButton view, @NonNull Dynamic type) {
        view.setType(DynamicValueConverter.dynamicToString(type));
    }

    @ReactProp(name = "plain")
    public void setPlain(MSCButton view, @NonNull Dynamic plain) {
        // Any truthy dynamic value counts as plain, as it does on the shadow node, so both sides
        // keep the same state.
        view.setPlain(DynamicValueConverter.isTruthy(plain));
    }

    @ReactProp(name = "disabled")
    public void setDisabled(MSCButton view, @NonNull Dynamic disabled) {
        view.setDisabled(DynamicValueConverter.isTruthy(disabled));
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @NonNull
    public MSCButton createView(@NonNull ViewContext reactContext) {
        return new MSCButton(reactContext);
    }

    @Override
    public void updateExtraData(@NonNull MSCButton root, Object extraData) {}

    @Override
    public Class<? extends MSCButtonShadowNode> getShadowNodeClass() {
        return MSCButtonShadowNode.class;
    }

    @Override
    public MPLayoutShadowNode createShadowNode() {
        // Must create the same class that getShadowNodeClass reports.
        return new MSCButtonShadowNode();
    }

    public static final String NAME = "MSCButton";
}
