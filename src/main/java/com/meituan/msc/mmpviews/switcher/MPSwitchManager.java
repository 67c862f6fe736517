/*
 * Registers the "MSCSwitch" component, which creates MSCSwitch views in switch or checkbox style,
 * with MPSwitchShadowNode for layout. The overload that takes a tag and props reads the initial
 * "type" prop to pick the style when the view is created, and setType can change it later. The
 * color, checked and disabled props are converted and passed to the view. The overload that takes
 * only a context delegates to createSwitchView.
 */
package com.meituan.msc.mmpviews.switcher;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

public class MPSwitchManager extends MPShellDelegateViewManager {

    @Override
    protected View createViewInstance(int tag, @NonNull ViewContext reactContext, ViewProps props) {
        return createSwitch(tag, reactContext, props);
    }

    @NonNull
    @Override
    protected View createViewInstance(@NonNull ViewContext reactContext) {
        return createSwitchView(reactContext);
    }

    @Override
    public ShadowNode createShadowNodeInstance() {
        return createShadowNode();
    }

    @Override
    public Class<? extends MPSwitchShadowNode> getShadowNodeClass() {
        return MPSwitchShadowNode.class;
    }

    public MPSwitchShadowNode createShadowNode() {
        return new MPSwitchShadowNode();
    }

    @SuppressWarnings("WeakerAccess")
    protected MSCSwitch createSwitch(int tag, @NonNull ViewContext reactContext, ViewProps props) {
        // Example: type "checkbox" gives checkbox style. Missing props, a missing prop, a
        // non-string value or another string such as "switch" all give switch style, since each
        // lookup is checked before the next.
        boolean checkboxType =
                props != null && props.hasProp("type") && props.getDynamic("type") != null && props.getDynamic("type").getType() == ReadableType.String && TextUtils.equals(props.getDynamic("type").asString(), "checkbox");
        return new MSCSwitch(reactContext, checkboxType);
    }

    @SuppressWarnings("unused")
    @ReactProp(name = "type")
    public void setType(MSCSwitch view, @Nullable Dynamic type) {
        if (type != null && type.getType() == ReadableType.String) {
            // Only the exact string "checkbox" selects checkbox style; null or non-string values
            // reset to switch style, so clearing the prop undoes it.
            view.setCheckboxType(TextUtils.equals("checkbox", type.asString()));
        } else {
            view.setCheckboxType(false);
        }
    }

    @SuppressWarnings("unused")
    @ReactProp(name = "color")
    public void setColor(MSCSwitch view, @Nullable Dynamic color) {
        // Non-string colors, including null, pass null to the view.
        if (color != null && color.getType() == ReadableType.String) {
            view.setSwitchColor(color.asString());
        } else {
            view.setSwitchColor(null);
        }
    }

    @SuppressWarnings("unused")
    @ReactProp(name = "checked")
    public void setChecked(MSCSwitch view, Dynamic checked) {
        view.setChecked(DynamicValueConverter.isTruthy(checked));
    }

    @SuppressWarnings("unused")
    @ReactProp(name = "disabled")
    public void setDisabled(MSCSwitch view, Dynamic disabled) {
        view.setDisabled(DynamicValueConverter.isTruthy(disabled));
    }

    @NonNull
    protected MSCSwitch createSwitchView(@NonNull ViewContext reactContext) {
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return "MSCSwitch";
    }
}
