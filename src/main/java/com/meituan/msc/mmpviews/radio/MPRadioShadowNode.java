/*
 * Gives a radio a fixed layout size. As a Yoga leaf, its measure function ignores the offered
 * width, height and modes and always reports RADIO_SIZE plus RADIO_BORDER wide by RADIO_SIZE high.
 */
package com.meituan.msc.mmpviews.radio;

import com.meituan.android.msc.yoga.MeasureFunction;
import com.meituan.android.msc.yoga.MeasureModeEnum;
import com.meituan.android.msc.yoga.YogaMeasureOutput;
import com.meituan.android.msc.yoga.YogaNodeBase;
import com.meituan.msc.mmpviews.label.LabelNode;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ShadowNode;

public class MPRadioShadowNode extends MPLayoutShadowNode implements LabelNode {
    public static final float RADIO_BORDER = PixelUtil.dpToPx(3.0);
    // radio的视觉大小
    public static final float RADIO_SIZE = PixelUtil.dpToPx(23.0);

    private MeasureFunction measureFunction = new MeasureFunction() {
        @Override
        public long measure(YogaNodeBase yogaNodeBase, float width, MeasureModeEnum widthMode, float height, MeasureModeEnum heightMode) {
            // 宽度额外加上border大小
            return YogaMeasureOutput.make(RADIO_SIZE + RADIO_BORDER, RADIO_SIZE);
        }
    };

    public MPRadioShadowNode() {
        setMeasureFunction(measureFunction);
    }

    @Override
    public boolean isYogaLeafNode() {
        return true;
    }

    @Override
    public String getElementId() {
        // The radio reports its parent node's element id, or an empty string when it has no
        // parent.
        ShadowNode body = getParentNode();
        return body != null ? body.getElementId() : "";
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled unconditionally; the view's disabled state is not read here.
        return true;
    }
}
