/*
 * Maps the picker view's page props onto MSCPickerView. "value" becomes a list of ints,
 * "maskStyle" and "indicatorStyle" become property maps, and "immediateChange" becomes a boolean
 * from its truthiness.
 */
package com.meituan.msc.mmpviews.msiviews.pickerview;

import android.text.TextUtils;
import android.view.View;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Manager of the embedded picker view ("MSCPickerView"): its children are the columns, "value" the
 * index chosen in each column.
 */
public class MPPickerViewManager extends MPShellDelegateViewGroupManager<MSCPickerView> {

    public static final String REACT_CLASS = "MSCPickerView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ViewContext viewContext) {
        return new MSCPickerView(viewContext);
    }

    @ReactProp(name = "value")
    public void setValue(MSCPickerView view, Dynamic value) {
        // Anything but an array (null, a number, a string) leaves this list empty, so the view
        // always receives a list, never null.
        ArrayList<Integer> values = new ArrayList<>();
        if (value != null && value.getType() == ReadableType.Array) {
            ReadableArray array = value.asArray();
            for (int i = 0; i < array.size(); i++) {
                // Each entry is read as an int in column order; for example, [2, 0, 5] chooses
                // index 2, 0 and 5 in the first three columns.
                values.add(array.getInt(i));
            }
        }
        view.setValues(values);
    }

    @ReactProp(name = "maskStyle")
    public void setMaskStyle(MSCPickerView view, Dynamic style) {
        view.setMaskStyle(parseStyle(DynamicValueConverter.dynamicToString(style)));
    }

    @ReactProp(name = "indicatorStyle")
    public void setIndicatorStyle(MSCPickerView view, Dynamic style) {
        view.setIndicatorStyle(parseStyle(DynamicValueConverter.dynamicToString(style)));
    }

    @ReactProp(name = "immediateChange")
    public void setImmediateChange(MSCPickerView view, Dynamic immediateChange) {
        view.setImmediateChange(DynamicValueConverter.isTruthy(immediateChange));
    }

    /**
     * An inline style ("opacity: 0.5; height: 50px") by property name.
     */
    static Map<String, String> parseStyle(String style) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(style)) {
            return result;
        }
        // For example, "opacity: 0.5; height: 50px" gives opacity → "0.5" and height → "50px". An
        // empty piece, such as the one after a trailing ';', has no colon and is skipped.
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            // colon > 0 also skips a piece starting with ':', which would give an empty name. Only
            // the first colon splits, so a value may hold colons, and a repeated property keeps
            // its last value.
            if (colon > 0) {
                result.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
            }
        }
        return result;
    }
}
