/*
 * Forwards color, value, checked and disabled settings to the checkbox that is its first child.
 * Each setter does nothing when there are no children or the first child is not an MSCCheckbox, so
 * values set before that child is added are not kept.
 */
package com.meituan.msc.mmpviews.switcher;

import android.content.Context;
import android.view.View;

import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;

public class MSCCheckboxWrapper extends MPBaseViewGroup {

    public MSCCheckboxWrapper(Context context) {
        super(context);
    }

    public void setColor(String color) {
        MSCCheckbox child = getRawChild();
        if (child == null) {
            return;
        }
        child.setColor(color);
    }

    public void setValue(String value) {
        MSCCheckbox child = getRawChild();
        if (child == null) {
            return;
        }
        child.setValue(value);
    }

    public void setChecked(boolean checked) {
        MSCCheckbox child = getRawChild();
        if (child == null) {
            return;
        }
        child.setChecked(checked);
    }

    public void setDisabled(boolean disabled) {
        MSCCheckbox child = getRawChild();
        if (child == null) {
            return;
        }
        child.setDisabled(disabled);
    }

    private MSCCheckbox getRawChild() {
        // Only index 0 is examined; a checkbox at any later position is not found.
        if (getChildCount() == 0) {
            return null;
        }
        View child = getChildAt(0);
        if (child instanceof MSCCheckbox) {
            return (MSCCheckbox) child;
        }

        return null;
    }
}
