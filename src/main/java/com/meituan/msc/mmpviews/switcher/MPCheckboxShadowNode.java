/*
 * Gives each checkbox a fixed layout size. The measure function ignores the constraints and
 * reports a width of the box plus its margin and a height of the box alone, both converted from dp
 * when the class loads. As a label node, it reports its parent's name as its element id and is
 * always enabled.
 */
package com.meituan.msc.mmpviews.switcher;

import com.meituan.android.msc.yoga.MeasureFunction;
import com.meituan.android.msc.yoga.MeasureModeEnum;
import com.meituan.android.msc.yoga.YogaMeasureOutput;
import com.meituan.android.msc.yoga.YogaNodeBase;
import com.meituan.msc.mmpviews.label.LabelNode;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ShadowNode;

public class MPCheckboxShadowNode extends MPLayoutShadowNode implements LabelNode {
    public static final float checkboxSize;
    public static final float checkboxMargin;

    static {
        checkboxSize = PixelUtil.dpToPx(23);
        checkboxMargin = PixelUtil.dpToPx(4);
    }

    /**
     * Width, height and both modes are ignored, so the node is always 27dp by 23dp (in pixels),
     * whatever the parent offers.
     */
    private MeasureFunction measureFunction = new MeasureFunction() {
        @Override
        public long measure(YogaNodeBase node, float width, MeasureModeEnum widthMode, float height, MeasureModeEnum heightMode) {
            return YogaMeasureOutput.make(checkboxSize + checkboxMargin, checkboxSize);
        }
    };

    public MPCheckboxShadowNode() {
        setMeasureFunction(measureFunction);
    }

    @Override
    public String getElementId() {
        ShadowNode parent = getParent();
        // A node without a parent reports an empty id.
        return parent != null ? parent.getName() : "";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
