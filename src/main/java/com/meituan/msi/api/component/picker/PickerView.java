/*
 * Builds and runs the picker panel: the constructor lays out a bar of cancel and confirm buttons
 * over a row of NumberPicker wheels, which build fills according to the mode. Every wheel is kept
 * in columns in screen order, so result, updateColumn and the date listener address a wheel by its
 * position. A wheel's value is always an index into its displayed labels, not the label itself.
 * Cancel and confirm each dispatch their event to the element and then take the panel off its
 * parent, while multiSelector column moves are dispatched as they happen.
 */
package com.meituan.msi.api.component.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.dispather.NativeViewEventDispatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The panel of the picker API: cancel and confirm over one wheel per column. A selector has one
 * column, a multiSelector one per item list, time hours and minutes, date the year (from the
 * range's start to its end year), then month and day as fields ask ("year", "month", "day").
 */
class PickerView extends LinearLayout {

    private final String mode;
    private final PickerParam.PickerRange range;
    private final NativeViewEventDispatcher events;
    /**
     * Wheels in the order they were added; for a date that is year, month, day.
     */
    private final List<NumberPicker> columns = new ArrayList<>();
    /**
     * Year shown at index 0 of the year wheel, set only in date mode, so adding the year wheel's
     * index to it gives the year back.
     */
    private int firstYear;

    PickerView(Context context, PickerParam param, NativeViewEventDispatcher events) {
        super(context);
        // An empty or missing mode falls back to a single-column selector.
        this.mode = TextUtils.isEmpty(param.mode) ? "selector" : param.mode;
        this.range = param.data.range;
        this.events = events;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        // The two buttons share the bar equally through weight 1 on zero width.
        bar.addView(button("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish("onPickerCancel", new JsonObject());
            }
        }), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // result is read at click time, so it holds the wheels' positions at that moment.
                finish("onPickerConfirm", result());
            }
        }), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout wheels = new LinearLayout(context);
        addView(wheels, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        build(param.data, wheels);
    }

    private void build(PickerParam.PickerData data, LinearLayout wheels) {
        switch (mode) {
            case "multiSelector":
                // A missing or non-array current selects index 0 in every column.
                JsonArray current = data.current != null && data.current.isJsonArray() ? data.current.getAsJsonArray() : new JsonArray();
                for (int i = 0; data.array != null && i < data.array.size(); i++) {
                    JsonElement items = data.array.get(i);
                    final int column = i;
                    // A column whose items are not an array still gets a wheel, showing one empty
                    // row (see setItems).
                    NumberPicker picker = addColumn(wheels, labels(items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()),
                            i < current.size() ? current.get(i).getAsInt() : 0);
                    // Each move is reported at once with the column's position and new index; the
                    // element can answer with an update, which updateColumn handles.
                    picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            JsonObject change = new JsonObject();
                            change.addProperty("column", column);
                            change.addProperty("current", newVal);
                            events.dispatch("onMultiPickerColumnChange", change);
                        }
                    });
                }
                break;
            case "time": {
                // Hours and minutes are listed from 0, so the parsed numbers are the wheel indexes
                // directly: "09:30" selects index 9 and index 30.
                String[] value = string(data.current, "00:00").split(":");
                addColumn(wheels, numbers(0, 23), Integer.parseInt(value[0]));
                addColumn(wheels, numbers(0, 59), Integer.parseInt(value[1]));
                break;
            }
            case "date": {
                String[] value = string(data.current, "").split("-");
                // A date picker reads range.start and range.end without a null check; the year
                // wheel runs from their first four characters.
                firstYear = Integer.parseInt(range.start.substring(0, 4));
                int year = Integer.parseInt(value[0]);
                // With start "2020-01-01" and current "2022-03-15", the year index is 2, the month
                // index 2 and the day index 14, over a day wheel of 1 to 31.
                addColumn(wheels, numbers(firstYear, Integer.parseInt(range.end.substring(0, 4))), year - firstYear);
                if (!"year".equals(data.fields)) {
                    int month = Integer.parseInt(value[1]);
                    addColumn(wheels, numbers(1, 12), month - 1);
                    if (!"month".equals(data.fields)) {
                        addColumn(wheels, numbers(1, daysIn(year, month)), Integer.parseInt(value[2]) - 1);
                        // Changing year or month rebuilds the day wheel for that month and keeps
                        // the day index, clamped by setItems: day 31 with the month moved to
                        // February 2023 becomes 28.
                        NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                NumberPicker day = columns.get(2);
                                setItems(day, numbers(1, daysIn(firstYear + columns.get(0).getValue(),
                                        columns.get(1).getValue() + 1)), day.getValue());
                            }
                        };
                        columns.get(0).setOnValueChangedListener(days);
                        columns.get(1).setOnValueChangedListener(days);
                    }
                }
                break;
            }
            default:
                // A selector's current must be a single number; anything else selects the first
                // item.
                addColumn(wheels, labels(data.array != null ? data.array : new JsonArray()),
                        data.current != null && data.current.isJsonPrimitive() ? data.current.getAsInt() : 0);
                break;
        }
    }

    /**
     * An update of a multiSelector column: its new items when given, and its selection.
     */
    boolean updateColumn(PickerParam.PickerData data) {
        // Only a multiSelector can be updated, and only an existing column; false is what
        // PickerApi returns from updateCoverView.
        if (!"multiSelector".equals(mode) || data.column < 0 || data.column >= columns.size()) {
            return false;
        }
        NumberPicker picker = columns.get(data.column);
        int current = data.current != null && data.current.isJsonPrimitive() ? data.current.getAsInt() : 0;
        if (data.array != null) {
            setItems(picker, labels(data.array), current);
        } else {
            // Without new items only the selection moves, clamped into the wheel's range.
            picker.setValue(Math.max(0, Math.min(current, picker.getMaxValue())));
        }
        return true;
    }

    private JsonObject result() {
        JsonObject result = new JsonObject();
        if ("multiSelector".equals(mode)) {
            JsonArray current = new JsonArray();
            for (NumberPicker picker : columns) {
                current.add(picker.getValue());
            }
            result.add("current", current);
        } else if ("time".equals(mode) || "date".equals(mode)) {
            StringBuilder value = new StringBuilder();
            for (NumberPicker picker : columns) {
                if (value.length() > 0) {
                    value.append("time".equals(mode) ? ":" : "-");
                }
                // The displayed label, not the index, builds the value, so the zero padding from
                // numbers carries over: hours 9 and minutes 5 give "09:05".
                value.append(picker.getDisplayedValues()[picker.getValue()]);
            }
            result.addProperty("value", clamp(value.toString()));
        } else {
            // A selector has one wheel, so its index is the whole answer.
            result.addProperty("index", columns.get(0).getValue());
        }
        return result;
    }

    /**
     * Keeps a time or date within the range; the fixed-width values compare as text, the range's
     * ends cut to the value's length (a "month" date compares "yyyy-MM").
     */
    private String clamp(String value) {
        if (range == null) {
            return value;
        }
        // The value "2019-12" against start "2020-01-01" compares with "2020-01", falls below it
        // and is replaced by "2020-01"; an end shorter than the value is not checked.
        if (range.start != null && range.start.length() >= value.length()
                && value.compareTo(range.start.substring(0, value.length())) < 0) {
            return range.start.substring(0, value.length());
        }
        if (range.end != null && range.end.length() >= value.length()
                && value.compareTo(range.end.substring(0, value.length())) > 0) {
            return range.end.substring(0, value.length());
        }
        return value;
    }

    private void finish(String eventName, JsonObject data) {
        // The event is dispatched before the panel leaves its parent; a panel not attached to a
        // ViewGroup just sends the event.
        events.dispatch(eventName, data);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private NumberPicker addColumn(LinearLayout wheels, String[] items, int index) {
        NumberPicker picker = new NumberPicker(getContext());
        // Blocking descendant focus keeps the wheel's own text field from taking focus, so labels
        // are scrolled rather than typed in.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setItems(picker, items, index);
        columns.add(picker);
        wheels.addView(picker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * The index is kept within the items; no items leave one empty row.
     */
    private static void setItems(NumberPicker picker, String[] items, int index) {
        if (items.length == 0) {
            items = new String[]{""};
        }
        // Old labels are cleared before the range changes, so a new list longer or shorter than
        // the old one is never checked against a stale range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        picker.setValue(Math.max(0, Math.min(index, items.length - 1)));
    }

    private TextView button(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        // 12 density-independent pixels of padding, converted to pixels for this screen.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private static String[] labels(JsonArray array) {
        String[] labels = new String[array.size()];
        for (int i = 0; i < labels.length; i++) {
            JsonElement item = array.get(i);
            // Primitives show as their text; an object or array item shows as its JSON.
            labels[i] = item.isJsonPrimitive() ? item.getAsString() : item.toString();
        }
        return labels;
    }

    private static String[] numbers(int from, int to) {
        String[] numbers = new String[Math.max(0, to - from + 1)];
        for (int i = 0; i < numbers.length; i++) {
            // Numbers below 1000 are padded to two digits ("05") and years printed as they are;
            // from greater than to gives no items.
            numbers[i] = String.format(Locale.US, from + i < 1000 ? "%02d" : "%d", from + i);
        }
        return numbers;
    }

    private static int daysIn(int year, int month) {
        // month is 1 to 12 while Calendar counts months from 0; daysIn(2024, 2) is 29.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String string(JsonElement element, String fallback) {
        // A missing or non-primitive value gives the fallback.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : fallback;
    }
}
