/*
 * Keeps two pieces of state: the hidden flag and the last display set through setDisplay. The
 * hidden prop only records the flag, and the Yoga display is changed in onBeforeLayout, so a
 * change to hidden takes effect on the next layout pass.
 */
package com.meituan.msc.mmpviews.switcher;

import com.meituan.android.msc.yoga.YogaDisplayEnum;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.annotations.ReactProp;

// 根据hidden属性，在布局前将display切换为NONE或恢复为设置的display
public class MPCheckboxWrapperShadowNode extends MPLayoutShadowNode {
    private boolean hidden = false;
    /**
     * Starts as FLEX, so unhiding a node whose display was never set restores FLEX.
     */
    private YogaDisplayEnum defaultDisplay = YogaDisplayEnum.FLEX;

    @ReactProp(name = "hidden")
    public void setHidden(Dynamic hidden) {
        boolean nextHidden = DynamicValueConverter.isTruthy(hidden);
        if (nextHidden != this.hidden) {
            this.hidden = nextHidden;
        }
    }

    // 记录设置的display，取消hidden时用于恢复
    @Override
    public void setDisplay(YogaDisplayEnum display) {
        defaultDisplay = display;
        super.setDisplay(display);
    }

    @Override
    public void onBeforeLayout() {
        super.onBeforeLayout();

        // Comparing against the current Yoga display means passes with unchanged state neither
        // mark the node dirty nor request layout.
        if (hidden && getYogaNode().getDisplay() != YogaDisplayEnum.NONE) {
            // Calls super.setDisplay so NONE is not recorded as defaultDisplay; going through the
            // override would make the later restore leave the node hidden.
            super.setDisplay(YogaDisplayEnum.NONE);
            markDirty();
            requestLayout();
        } else if (!hidden && getYogaNode().getDisplay() == YogaDisplayEnum.NONE) {
            super.setDisplay(defaultDisplay);
            markDirty();
            requestLayout();
        }
    }
}
