/*
 * Measures switches at a fixed size chosen by the type prop: 50 by 30 dp for a switch and 23 by 23
 * dp for a checkbox, ignoring the layout constraints. setType updates the flag and marks the node
 * dirty so the next layout runs the measure function again. As a label node, it reports its own
 * name as its element id and is always enabled.
 */
package com.meituan.msc.mmpviews.switcher;

import android.text.TextUtils;

import com.meituan.android.msc.yoga.MeasureFunction;
import com.meituan.android.msc.yoga.MeasureModeEnum;
import com.meituan.android.msc.yoga.YogaMeasureOutput;
import com.meituan.android.msc.yoga.YogaNodeBase;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.label.LabelNode;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

public class MPSwitchShadowNode extends MPLayoutShadowNode implements LabelNode {
    protected boolean checkbox;

    MeasureFunction measureFunction =
            new MeasureFunction() {
                @Override
                public long measure(YogaNodeBase node, float width, MeasureModeEnum widthMode, float height, MeasureModeEnum heightMode) {
                    // The size is read from checkbox at measure time, so it follows the latest
                    // setType without recreating the function.
                    int defaultWidth = !checkbox ? 50 : 23;
                    int defaultHeight = !checkbox ? 30 : 23;
                    return YogaMeasureOutput.make(PixelUtil.dpToPx(defaultWidth), PixelUtil.dpToPx(defaultHeight));
                }
            };

    public MPSwitchShadowNode() {
        setMeasureFunction(measureFunction);
    }

    @SuppressWarnings("WeakerAccess")
    @ReactProp(name = "type")
    public void setType(@Nullable Dynamic type) {
        this.checkbox = type != null && type.getType() == ReadableType.String && TextUtils.equals("checkbox", type.asString());
        // Dirtying is needed because the measured size depends on checkbox; without it, Yoga could
        // keep the cached size from the old type.
        markDirty();
        requestLayout();
    }

    @Override
    public String getElementId() {
        return getName();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
