/*
 * The layout-side counterpart of the button: it keeps its own ButtonStyle in step with the size,
 * type, plain and disabled props and prepends that style's CSS classes to the author's class
 * string before handing it to the base node. The author's string is kept separately, so each style
 * change can rebuild the full class list from it.
 */
package com.meituan.msc.mmpviews.button;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.label.LabelNode;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.annotations.ReactProp;

public class MSCButtonShadowNode extends MPLayoutShadowNode implements LabelNode {
    private final ButtonStyle style = new ButtonStyle();
    private String cssClassNames = "";

    @Override
    @ReactProp(name = "class")
    public void setCssClassNames(String cssClassNames) {
        if (cssClassNames == null) {
            cssClassNames = "";
        }

        // Skips work only when the author's string is unchanged; style changes go through
        // refreshClassNames instead.
        if (cssClassNames.equals(this.cssClassNames)) {
            return;
        }

        this.cssClassNames = cssClassNames;
        applyCssClasses(cssClassNames);
    }

    private void applyCssClasses(String cssClassNames) {
        String buttonClassNames = this.style.getButtonClassNames();

        // Leaves the author's classes alone when the style adds none; otherwise a primary type
        // with class "foo" gives "__msc_mt-button-primary foo".
        if (buttonClassNames.length() != 0) {
            cssClassNames = buttonClassNames + " " + cssClassNames;
        }

        super.setCssClassNames(cssClassNames);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    @ReactProp(name = "size")
    public void mscSetSize(Dynamic size) {
        String size2 = DynamicValueConverter.dynamicToString(size);
        this.style.setSize(size2);
        // Re-applies the classes even when the style setter reported no change.
        refreshClassNames();
    }

    @ReactProp(name = "type")
    public void mscSetType(Dynamic type) {
        this.style.setType(DynamicValueConverter.dynamicToString(type));
        refreshClassNames();
    }

    @ReactProp(name = "plain")
    public void mscSetPlain(Dynamic plain) {
        this.style.setPlain(DynamicValueConverter.isTruthy(plain));
        refreshClassNames();
    }

    @ReactProp(name = "disabled")
    public void mscSetDisabled(Dynamic disabled) {
        this.style.setDisabled(DynamicValueConverter.isTruthy(disabled));
        refreshClassNames();
    }

    private void refreshClassNames() {
        applyCssClasses(cssClassNames);
    }

    @Override
    public boolean isEnabled() {
        // Always true here; the disabled prop only changes class names on this node.
        return true;
    }

    @Override
    public String getElementId() {
        return getNodeId();
    }
}
