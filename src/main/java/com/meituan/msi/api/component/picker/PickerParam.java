package com.meituan.msi.api.component.picker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;

/**
 * picker's args as a page's picker element sends them: the mode ("selector", "multiSelector",
 * "time" or "date") and its data.
 */
@MsiSupport
public class PickerParam {
    public String mode;
    public PickerData data;

    /**
     * current is the selected index (selector), the index of each column (multiSelector) or the
     * value ("HH:mm", "yyyy-MM-dd"); array the items (of each column for a multiSelector, of the
     * column given for an update); range and fields bound time and date.
     */
    @MsiSupport
    public static class PickerData {
        public JsonElement current;
        public JsonArray array;
        public String arrayKey;
        public PickerRange range;
        public String fields;
        public int column;
    }

    @MsiSupport
    public static class PickerRange {
        public String start;
        public String end;
    }
}
