/*
 * Draws a checkbox and keeps an enclosing MSCCheckboxGroup informed of its value and checked
 * state. On attach, it finds the nearest group ancestor, holds it weakly and registers its current
 * state under its view id. The value and checked setters push changes to that group, and detach
 * removes the entry. Label taps toggle the state and ask the group to emit its change event.
 * dispatchTouchToCheckbox lets a wrapper view forward raw touches to the checkbox below it.
 */
package com.meituan.msc.mmpviews.switcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.label.LabelTapEvent;
import com.meituan.msc.mmpviews.label.LabelTapHandler;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.UIImplementation;
import com.meituan.msc.viewkit.ViewUtils;

import java.lang.ref.WeakReference;

public class MSCCheckbox extends MSCSwitch implements LabelTapHandler {

    /**
     * Reused on every draw so no rectangle is allocated per frame.
     */
    private final RectF checkRect = new RectF(0f, 0f, 0f, 0f);
    private String value;
    private boolean hasGroup = false;
    /**
     * Held weakly so a checkbox does not keep a group alive. It starts empty, so group updates are
     * skipped until attach finds a group.
     */
    private WeakReference<MSCCheckboxGroup> groupRef = new WeakReference<>(null);

    public MSCCheckbox(Context context) {
        super(context, true);
    }

    public void setColor(String color) {
        super.setSwitchColor(color);
    }

    public void setValue(String value) {
        // An unchanged value returns early so the group is not rewritten; a null value that
        // differs is still stored and pushed.
        if (TextUtils.equals(this.value, value)) {
            return;
        }
        this.value = value;
        MSCCheckboxGroup group = groupRef.get();
        if (hasGroup && group != null) {
            group.putValue(getId(), value);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The early return keeps a repeated value from running the superclass setter or writing to
        // the group map.
        if (this.checked == checked) {
            return;
        }
        super.setChecked(checked);
        MSCCheckboxGroup group = groupRef.get();
        if (hasGroup && group != null) {
            group.putChecked(getId(), checked);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MSCCheckboxGroup group = ViewUtils.findAncestor(this, MSCCheckboxGroup.class);
        if (group == null) {
            return;
        }

        hasGroup = true;
        groupRef = new WeakReference<>(group);
        // Both entries are written at attach time, because setters called before attach found no
        // group and only updated local fields.
        group.putValue(getId(), value);
        group.putChecked(getId(), checked);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MSCCheckboxGroup group = groupRef.get();
        if (group != null) {
            // Removes both entries for this id so the group's later arrays no longer include this
            // checkbox.
            group.removeItem(getId());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float viewHeight = getMeasuredHeight();
        float viewWidth = getMeasuredWidth();

        // 宽度上预留checkboxMargin后居中绘制
        float checkWidth = MPCheckboxShadowNode.checkboxSize;
        // Example in pixels: width 100, box 69 and margin 12 give (100 - 12 - 69) / 2 = 9.5,
        // truncated to 9. If box plus margin exceed the width, max clamps the result to 0.
        int leftPadding = (int) (Math.max(0, viewWidth - MPCheckboxShadowNode.checkboxMargin - checkWidth) / 2f);
        int topPadding = (int) (Math.max(0, viewHeight - checkWidth) / 2f);
        checkRect.set(leftPadding, topPadding, (int) (leftPadding + checkWidth), (int) (topPadding + checkWidth));
        drawCheckBox(canvas, checkRect, leftPadding, topPadding);
    }

    @Override
    protected void dispatchChangeEvent(boolean checked) {
        // Change events go out only through the group, as its array of checked values; a checkbox
        // with no group emits nothing here.
        MSCCheckboxGroup group = groupRef.get();
        if (group == null) {
            return;
        }

        group.dispatchChangeEvent();
    }

    // 点击时切换选中状态并通知所在的checkbox-group
    @Override
    public boolean handleTap(LabelTapEvent event) {
        // A disabled checkbox still returns true, so the tap counts as handled without toggling.
        if(this.disabled) {
            return true;
        }

        boolean nextChecked = !this.checked;
        // setChecked runs first so the group's checked map already holds the new state when it
        // builds the array.
        setChecked(nextChecked);
        dispatchChangeEvent(nextChecked);
        return true;
    }

    public static boolean dispatchTouchToCheckbox(MotionEvent ev, MPBaseViewGroup view) {
        if (ev == null || view == null) {
            return false;
        }

        if (!(view.getContext() instanceof ReactContext)) {
            return false;
        }
        ReactContext context = (ReactContext) view.getContext();
        UIImplementation uiImplementation = context.getUIImplementation();
        if (uiImplementation == null) {
            return false;
        }
        ShadowNode node = uiImplementation.getShadowNode(view.getId());
        if (node == null) {
            return false;
        }

        // Only a view whose shadow node class is "mt-checkbox-wrapper" forwards the touch; other
        // views return false so the caller handles it.
        if (!TextUtils.equals(node.getViewClass(), "mt-checkbox-wrapper")) {
            return false;
        }

        // Searches below the wrapper for a checkbox and replays the event on it. It returns true
        // whether or not the checkbox consumes the event.
        MSCCheckbox checkBox = ViewUtils.findDescendant(view, MSCCheckbox.class);
        if (checkBox == null) {
            return false;
        }
        checkBox.onTouchEvent(ev);
        return true;
    }

    @Override
    public boolean isTapEnabled() {
        return true;
    }
}
