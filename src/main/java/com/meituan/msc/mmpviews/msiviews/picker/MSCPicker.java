/*
 * Holds picker properties set on this view group and, on a short tap on one of its child views,
 * packs them into a JSON request for the native picker API, which is sent asynchronously through
 * the runtime's ApiPortal. The property setters set dataPending, and while the picker is shown
 * (pickerOpen), isTapEnabled resends multiSelector columns as "update" requests and then clears
 * the flag. Results come back through dispatchEvent, which turns confirm, column-change and cancel
 * events into UI events for the script side. In region mode, region data loaded by
 * RegionDataProvider on a background task becomes range and regionValue through applyRegionValue.
 */
package com.meituan.msc.mmpviews.msiviews.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.common.MSCRuntimeException;
import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.DynamicFromObject;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.mmpviews.msiviews.PickerUiEvent;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.TaskInfo;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.MsiEvent;
import com.meituan.msi.dispather.MsiEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仅仅用于接收React发送过来的数据，然后传递给native pc层
 */
public class MSCPicker extends MPViewGroup implements RegionDataProvider.PickerListener, MsiEventListener {

    private String mode;
    private Dynamic range;
    private String rangeKey;
    private Dynamic value;
    private Dynamic regionValue;
    private String start;
    private String end;
    private String fields;
    private String headerText;
    private boolean disabled = false;
    private String customItem = "全部";
    /**
     * Set by setMode (only on an actual change), setRange, setValue and setRegionValue. It is
     * cleared at the end of isTapEnabled when the picker is open.
     */
    private boolean dataPending = false;
    private boolean pickerOpen = false; // 当前pickerView是否处于展示态
    private String level;
    /**
     * Guards attaching touchListener to this picker's own delegate, so that happens once, for the
     * first child that is not an MPBaseViewGroup.
     */
    private boolean childListenerAttached = false;
    /**
     * Tap thresholds: a movement under 3 dp and a duration under 251 ms count as a tap.
     */
    final int touchSlop = 3;
    final int tapTimeout = 251;
    /**
     * Time and position (in dp) of the last ACTION_DOWN, read again on ACTION_UP.
     */
    long touchDownTime = 0;
    float touchDownX = 0;
    float touchDownY = 0;

    // 子元素上的轻触（时间短、位移小）会唤起 picker
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking removes the pointer index bits, so the switch compares only the action code.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownTime = System.currentTimeMillis();
                    // Coordinates are kept in dp so that the distance below is compared with
                    // touchSlop in the same unit.
                    touchDownX = PixelUtil.toDIPFromPixel(event.getX());
                    touchDownY = PixelUtil.toDIPFromPixel(event.getY());
                }
                break;
                // CANCEL has no break and falls through into the UP case, so it is checked as a
                // tap the same way.
                case MotionEvent.ACTION_CANCEL: {
                }
                case MotionEvent.ACTION_UP: {
                    long tapDuration = System.currentTimeMillis() - touchDownTime;
                    // Straight-line distance in dp between the down and up points. For example,
                    // moving 2 dp right and 2 dp down gives about 2.83, which is still under the
                    // slop of 3.
                    double slop = Math.sqrt(Math.pow(Math.abs(PixelUtil.toDIPFromPixel(event.getX()) - touchDownX), 2) + Math.pow(Math.abs(PixelUtil.toDIPFromPixel(event.getY()) - touchDownY), 2));
                    if (tapDuration < tapTimeout && slop < touchSlop) {
                        float[] locations = new float[2];
                        // Finds the deepest view tag under the touch point. The picker opens only
                        // if that id belongs to this picker or one of its descendants.
                        int childViewId = TaskInfo.findTargetTagForTouch(event.getX(), event.getY(), MSCPicker.this, locations, null);
                        if (hasViewWithId(MSCPicker.this, childViewId)) {
                            cancelHide();
                        }
                    }
                }
                break;
            }
            // Returning false leaves the event unconsumed, so the child's own touch handling still
            // runs.
            return false;
        }
    };

    /**
     * Depth-first search of parent and all its descendants. It returns true at the first view
     * whose id equals id.
     */
    private boolean hasViewWithId(View parent, int id) {
        if (parent.getId() == id)
            return true;

        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                if (hasViewWithId(child, id))
                    return true;
            }
        }
        return false;
    }

    /**
     * Builds an "insert" request for the current mode and opens the picker. It does nothing when
     * disabled or when mode is not one of the five accepted modes. An empty mode is written back
     * as selector, so dispatchEvent later sees selector too.
     */
    private void cancelHide() {
        if (disabled) {
            return;
        }

        // 只处理支持的 mode
        if (!applyHoverClass()) {
            return;
        }

        try {
            JSONObject args = new JSONObject();
            if (TextUtils.isEmpty(mode)) {
                mode = "selector";
            }
            // Region is sent to the native API as multiSelector, so the mode that is sent can
            // differ from the stored mode.
            String effectiveMode = mode;
            Dynamic effectiveValue = this.value;

            JSONObject data = new JSONObject();

            switch (mode) {
                case "selector":
                    // The selector's current is an index; a missing or non-numeric value starts at
                    // 0.
                    if (effectiveValue != null && effectiveValue.getType() == ReadableType.Number) {
                        data.put("current", effectiveValue.asInt());
                    } else {
                        data.put("current", 0);
                    }
                    if (this.range != null && this.range.getType() == ReadableType.Array) {
                        JSONArray range = ((MSCReadableArray) this.range.asArray()).getRealData();
                        // With a rangeKey, each object item is replaced by its rangeKey value. For
                        // example, range [{name:'a'},{name:'b'}] with rangeKey 'name' sends array
                        // ['a','b'] along with arrayKey 'name'.
                        if (("selector".equals(mode) || "multiSelector".equals(mode)) && !TextUtils.isEmpty(rangeKey)) {
                            data.put("arrayKey", rangeKey);
                            JSONArray targetArray = new JSONArray();
                            collectValues(range, targetArray, rangeKey);
                            data.put("array", targetArray);
                        } else {
                            data.put("array", range);
                        }
                    } else {
                        data.put("array", new JSONArray());
                    }
                    break;
                case "time":
                case "date":
                    // Date and time share this path and differ only in pattern and default bounds.
                    String dataFormat = "date".equals(mode) ? "yyyy-MM-dd" : "HH:mm";
                    String defaultStart = "date".equals(mode) ? "1900-01-01" : "00:00";
                    String defaultEnd = "date".equals(mode) ? "2500-12-31" : "23:59";
                    String defaultCurrent;
                    // A value that fails strict parsing falls back to the current moment,
                    // formatted in the same pattern. For example, a time value '25:00' is rejected
                    // and replaced by the current clock time.
                    if (effectiveValue != null && effectiveValue.getType() == ReadableType.String && isParsableDate(effectiveValue.asString(), dataFormat)) {
                        defaultCurrent = effectiveValue.asString();
                    } else {
                        final Calendar calendar = Calendar.getInstance();
                        final Date date = calendar.getTime();
                        defaultCurrent = new SimpleDateFormat(dataFormat, Locale.getDefault()).format(date);
                    }
                    JSONObject range = new JSONObject();
                    boolean startInvalid = false;
                    // Invalid bounds are replaced by the defaults and written back into the start
                    // and end fields, so the replacements stay in place for later opens.
                    if (!isParsableDate(start, dataFormat)) {
                        start = defaultStart;
                        startInvalid = true;
                    }
                    range.put("start", start);
                    boolean endInvalid = false;
                    if (!isParsableDate(end, dataFormat)) {
                        end = defaultEnd;
                        endInvalid = true;
                    }
                    // Start is reset to its default only when both bounds were valid and start is
                    // after end. For example, time start '18:00' with end '09:00' becomes start
                    // '00:00'.
                    if (!startInvalid && !endInvalid
                            && compareDates(start, end, dataFormat) > 0) {
                        start = defaultStart;
                        range.put("start", start);
                    }
                    // Clamps current into the range from start to end. For example, a time value
                    // '08:00' with start '09:00' is sent as '09:00'.
                    if (compareDates(defaultCurrent, start, dataFormat) < 0) {
                        defaultCurrent = start;
                    }
                    if (compareDates(defaultCurrent, end, dataFormat) > 0) {
                        defaultCurrent = end;
                    }
                    data.put("current", defaultCurrent);
                    range.put("end", end);
                    data.put("range", range);
                    if ("date".equals(mode)) {
                        // fields defaults to day and is stored back into the field; it is sent
                        // only in date mode.
                        if (fields == null) {
                            fields = "day";
                        }
                        data.put("fields", fields);
                    }
                    break;
                case "multiSelector":
                    // multiSelector current is passed as the raw array of column indexes, or as an
                    // empty array.
                    if (effectiveValue != null && effectiveValue.getType() == ReadableType.Array) {
                        data.put("current", ((MSCReadableArray) effectiveValue.asArray()).getRealData());
                    } else {
                        data.put("current", new JSONArray());
                    }
                    if (this.range != null && this.range.getType() == ReadableType.Array) {
                        JSONArray rangeArray = ((MSCReadableArray) this.range.asArray()).getRealData();
                        if (("selector".equals(mode) || "multiSelector".equals(mode)) && !TextUtils.isEmpty(rangeKey)) {
                            data.put("arrayKey", rangeKey);
                            JSONArray targetArray = new JSONArray();
                            collectValues(rangeArray, targetArray, rangeKey);
                            data.put("array", targetArray);
                        } else {
                            data.put("array", rangeArray);
                        }
                    } else {
                        data.put("array", new JSONArray());
                    }
                    break;
                case "region":
                    effectiveMode = "multiSelector";
                    // Region current comes from regionValue, which holds column indexes. It does
                    // not come from value, whose items onRegionDataLoaded reads as names.
                    Dynamic multiSelectorCurrent = regionValue;
                    if (multiSelectorCurrent == null || multiSelectorCurrent.getType() != ReadableType.Array) {
                        multiSelectorCurrent = new DynamicFromObject(new MSCReadableArray());
                        MSCLogger.error("MSCPicker", null, "invokePicker: region value null", regionValue);
                    }
                    data.put("current", ((MSCReadableArray) multiSelectorCurrent.asArray()).getRealData());
                    if (this.range != null && this.range.getType() == ReadableType.Array) {
                        JSONArray regionRange = ((MSCReadableArray) this.range.asArray()).getRealData();
                        // mode is region in this branch, so the rangeKey test is false and
                        // regionRange is sent as it is.
                        if (("selector".equals(mode) || "multiSelector".equals(mode)) && !TextUtils.isEmpty(rangeKey)) {
                            data.put("arrayKey", rangeKey);
                            JSONArray targetArray = new JSONArray();
                            collectValues(regionRange, targetArray, rangeKey);
                            data.put("array", targetArray);
                        } else {
                            data.put("array", regionRange);
                        }
                    } else {
                        data.put("array", new JSONArray());
                    }
                    break;
            }
            args.put("mode", effectiveMode);
            args.put("data", data);
            // 构建更上层·的对象
            JSONObject params = buildMessage(args, "insert");
            // 调用picker API
            invokePickerApi(params);
            // Set only after the request has been handed off; a JSONException above leaves it
            // false.
            pickerOpen = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 检查给定字符串是不是一个可被解析为特定格式下日期的字符串
    public static boolean isParsableDate(String date, String format) {
        // Null or empty strings are never parsable.
        if (TextUtils.isEmpty(date)) return false;
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setLenient(false); // 确保解析不接受非严格限制范围的值，例如 ""32"" 属于一个月的非法日期
        try {
            sdf.parse(date);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /*
     * 给定字符串，以特定格式解释后，对比他们的先后顺序。
     * @throw 当一个或者多个字符串解析失败时，会抛出异常
     * @return 两个日期的比较结果
     */
    private int compareDates(String date1, String date2, String dataFormat) {
        // This formatter is lenient. cancelHide only passes strings already accepted by
        // isParsableDate or produced by the same pattern, so parsing here does not fail for those
        // callers.
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat, Locale.getDefault());
        try {
            Date theDate1 = sdf.parse(date1);
            Date theDate2 = sdf.parse(date2);
            return theDate1.compareTo(theDate2);
        } catch (ParseException e) {
            throw new IllegalArgumentException("One of the datetime strings is not parsable: " + e.getMessage());
        }
    }

    // 按 rangeKey 取出 JSONArray 里每个对象对应的值
    private void collectValues(JSONArray sourceArray, JSONArray targetArray, String rangeKey) {
        // Items that are neither objects holding rangeKey nor arrays are dropped, so the output
        // can be shorter than the input. Nested arrays keep their place as nested arrays; for
        // example, [[{k:1},{k:2}],[{k:3}]] with key k gives [[1,2],[3]].
        for (int i = 0; i < sourceArray.length(); i++) {
            Object item = sourceArray.opt(i);
            if (item instanceof JSONObject && ((JSONObject) item).has(rangeKey)) {
                targetArray.put(((JSONObject) item).opt(rangeKey));
            } else if (item instanceof JSONArray) {
                // 如果数组中包含的仍然是一个数组，递归处理
                JSONArray nestedArray = new JSONArray();
                collectValues((JSONArray) item, nestedArray, rangeKey);
                targetArray.put(nestedArray);
            }
        }
    }

    // picker 展示中且数据有变化时，按列更新 multiSelector 的数据
    public void isTapEnabled() {
        // Runs only when properties have changed and the picker is showing; otherwise dataPending
        // stays set for a later call.
        if (!(dataPending && pickerOpen)) {
            return;
        }
        try {
            JSONObject args = new JSONObject();
            if (TextUtils.isEmpty(mode)) {
                mode = "selector";
            }
            String effectiveMode = mode;
            Dynamic effectiveValue = this.value;
            // Region again maps to multiSelector and reads its indexes from regionValue instead of
            // value.
            if ("region".equals(mode)) {
                effectiveMode = "multiSelector";
                effectiveValue = regionValue;
            }
            args.put("mode", effectiveMode);
            JSONObject data = new JSONObject();
            if ("multiSelector".equals(effectiveMode)) {
                if (range != null && range.getType() == ReadableType.Array) {
                    JSONArray multiSelectorRange = ((MSCReadableArray) range.asArray()).getRealData();
                    // For each column i, a shared data object gets column i and a current index,
                    // plus array when that range item is itself an array. It is then sent as its
                    // own "update" request.
                    for (int i = 0; i < multiSelectorRange.length(); i++) {
                        Object rangeItem = multiSelectorRange.opt(i);
                        if (rangeItem instanceof JSONArray) {
                            data.put("array", rangeItem);
                        } else {
                            data.put("current", rangeItem);
                        }
                        data.put("column", i);
                        int current = 0;
                        // current is the i-th entry of an array value, or 0 past its end, or one
                        // number used for every column. For example, value [2,5] gives 2 for
                        // column 0, 5 for column 1 and 0 for column 2.
                        if (effectiveValue != null && effectiveValue.getType() == ReadableType.Array) {
                            if (effectiveValue.asArray().size() > i) {
                                current = effectiveValue.asArray().getInt(i);
                            }
                        } else if (effectiveValue != null && effectiveValue.getType() == ReadableType.Number) {
                            current = effectiveValue.asInt();
                        }
                        data.put("current", current);
                        args.put("data", data);
                        // 构建完整协议数据
                        JSONObject params = buildMessage(args, "update");
                        // 调用picker API
                        invokePickerApi(params);
                    }
                }
            }
            // Cleared even when the mode is not multiSelector, where nothing is sent.
            dataPending = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps args in the envelope sent to the picker API. The envelope holds scope and name, uiArgs
     * locating this view (page id, view id, pixel size and position within the parent, operation),
     * empty innerArgs, a callbackId and a start timestamp. uiArgs stays empty when the context is
     * not a ReactContext.
     */
    private JSONObject buildMessage(JSONObject args, String operation) throws JSONException {
        JSONObject params = new JSONObject();
        // 构建默认参数
        JSONObject paramA = params;
        paramA.put("scope", "default");
        paramA.put("name", "picker");
        paramA.put("args", args);

        // 构建uiArgs
        JSONObject uiArgs = new JSONObject();
        if (getContext() instanceof ReactContext) {
            uiArgs.put("pageId", ((ReactContext) getContext()).getRuntimeDelegate().getPageId());
            uiArgs.put("viewId", "" + getId());
            JSONObject coordinate = new JSONObject();
            coordinate.put("width", getWidth());
            coordinate.put("height", getHeight());
            coordinate.put("top", getTop());
            coordinate.put("left", getLeft());
            uiArgs.put("position", coordinate);
            uiArgs.put("operation", operation);
        }
        paramA.put("uiArgs", uiArgs);

        // 构建innerArgs
        JSONObject innerArgs = new JSONObject();
        paramA.put("innerArgs", innerArgs);

        // 获取callbackId
        int callbackId = MSCPickerViewManager.nextCallbackId++;
        paramA.put("callbackId", callbackId);

        // 构建metrics参数
        JSONObject metricsArgs = new JSONObject();
        metricsArgs.put("startTime", System.currentTimeMillis());
        paramA.put("metrics", metricsArgs);
        return paramA;
    }

    // 调用picker容器API
    private void invokePickerApi(JSONObject pickerParams) {
        // The whole envelope travels as the event key string. The context is cast without a check,
        // so this call needs a ReactContext.
        ApiPortal apiPortal = ((ReactContext) getContext()).getRuntimeDelegate().getApiPortal();
        if (apiPortal != null) {
            apiPortal.invokeAsync(new MsiEvent.MsiEventBuilder()
                            .setTimestamp(System.currentTimeMillis())
                            .setKey(pickerParams.toString()).build(),
                    new ApiCallback<String>() {
                        @Override
                        public void onFail(String response) {
                            MSCLogger.error("MSCPicker", null, "invokeAsync onFail:", response);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // 成功暂时不用处理
                        }
                    });
        } else {
            MSCLogger.error("MSCPicker", null, "[invokePickerApiInner] apiPortal null, request:", pickerParams);
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Children of the MPBaseViewGroup type get the listener on their own delegate. Any other child
     * instead makes this picker's own delegate listen, and that is attached only once.
     */
    public void setChildrenTouchListener(View view) {
        if (view instanceof MPBaseViewGroup) {
            ((MPBaseViewGroup) view).getDelegate().setTouchListener(touchListener);
        } else if (!childListenerAttached) {
            childListenerAttached = true;
            getDelegate().setTouchListener(touchListener);
        }
    }

    public void setChildrenTouchListener(List<View> children) {
        for (View item : children) {
            setChildrenTouchListener(item);
        }
    }

    /**
     * Turns a picker event into a UI event for the view named by uiData's viewId. An event without
     * a viewId is logged and dropped, and an unparsable viewId throws. The event data may be a
     * JSONObject, null (treated as an empty object) or anything ConversionUtil can serialize to
     * JSON.
     */
    @Override
    public void dispatchEvent(EventType type, String name, String message, BroadcastEvent event) {
        Map<String, String> uiData = event.getUiData();
        if (uiData == null || uiData.isEmpty() || !uiData.containsKey("viewId")) {
            MSCLogger.error("MSCPicker", null, "[dispatch] uiData null,name:", name, ",msg:", message, ",uiData:", uiData);
            return;
        } else {
            int viewId = -1;
            int pageId = -1;
            try {
                viewId = Integer.parseInt(uiData.get("viewId"));
                // pageId is parsed after viewId, so a bad pageId still leaves a valid viewId;
                // pageId is used only in a log line.
                pageId = Integer.parseInt(uiData.get("pageId"));
            } catch (Throwable throwable) {
                MSCLogger.error("MSCPicker", throwable, "[dispatch]");
            }
            if (viewId == -1) {
                throw new MSCRuntimeException("[MSCPicker@dispatchEvent] view tag null!");
            }
            JSONObject data = null;
            Object eventData = event.getData();
            try {
                if (eventData instanceof JSONObject) {
                    data = (JSONObject) eventData;
                } else if (eventData == null) {
                    data = new JSONObject();
                } else {
                    data = new JSONObject(ConversionUtil.toJsonString(eventData));
                }
            } catch (Throwable throwable) {
                MSCLogger.error("MSCPicker", throwable, "[dispatch]");
            }
            if (data == null) {
                data = new JSONObject();
            }
            // data可转换为map注入到js的回调函数中
            WritableMap map = new MSCWritableMap();

            ReactContext reactContext = (ReactContext) getContext();
            if (!(getContext() instanceof ReactContext)) {
                MSCLogger.error("MSCPicker", null, "dispatch msi view event ,but ReactContext null", pageId, name, viewId, map);
                return;
            }

            if ("onPickerConfirm".equals(name)) {
                name = "onChange";
                // A confirm becomes onChange, with a value shaped per mode: the selector index as
                // a string, the multiSelector index array, the date or time string, or the region
                // names.
                switch (mode) {
                    case "selector":
                        map.putString("value", "" + data.optInt("index"));
                        break;
                    case "multiSelector":
                        map.putArray("value", new MSCReadableArray(data.optJSONArray("current")));
                        break;
                    case "time":
                    case "date":
                        map.putString("value", data.optString("value"));
                        break;
                    case "region":
                        JSONArray array = data.optJSONArray("current");
                        // Region needs three column indexes. They are turned into names and also
                        // stored in regionValue for the next open; with fewer than three, onChange
                        // is sent with no value.
                        if (array != null && array.length() >= 3) {
                            int col1 = array.optInt(0);
                            int col2 = array.optInt(1);
                            int col3 = array.optInt(2);
                            JSONArray value = pickerHelper.getRegionNames(col1, col2, col3);
                            map.putArray("value", new MSCReadableArray(value));
                            setRegionValue(new DynamicFromObject(new MSCReadableArray(array)));
                        }
                        break;
                }
                // 清除标记
                pickerOpen = false;
            } else if ("onMultiPickerColumnChange".equals(name)) {
                Dynamic value = this.value;
                if ("region".equals(mode)) {
                    Dynamic regionVal = this.regionValue;
                    // The changed column takes the new index and every later column is reset to 0;
                    // range and regionValue are rebuilt and pushed through isTapEnabled. For
                    // example, regionValue [3,4,5] with column 1 set to 7 ends as [3,7,0]. With no
                    // stored regionValue the array is empty and nothing is updated.
                    if (this.regionValue == null
                            || this.regionValue.getType() != ReadableType.Array) {
                        regionVal = new DynamicFromObject(new MSCReadableArray());
                    }
                    JSONArray regionArray = ((MSCReadableArray) regionVal.asArray()).getRealData();
                    for (int i = 0; i < regionVal.asArray().size(); i++) {
                        try {
                            if (i == data.optInt("column")) {
                                regionArray.put(i, data.optInt("current"));
                            } else if (i > data.optInt("column")) {
                                regionArray.put(i, 0);
                            }
                            applyRegionValue(regionArray.optInt(0), regionArray.optInt(1), regionArray.optInt(2));
                            isTapEnabled();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Outside region mode, the event is renamed onColumnChange; region mode keeps
                    // the original event name.
                    name = "onColumnChange";
                }
                // In every mode, the map carries the new index and its column.
                map.putInt("value", data.optInt("current"));
                map.putInt("column", data.optInt("column"));
            } else if ("onPickerCancel".equals(name)) {
                // 清除标记
                pickerOpen = false;
                // A cancel closes the picker state without touching value; any other event name is
                // forwarded unchanged with an empty map.
                name = "onCancel";
            }
            reactContext.getUIManagerModule().getEventDispatcher().dispatchEvent(new PickerUiEvent(name, viewId, map));
        }
    }

    /**
     * Region data source, built with this picker as its listener.
     */
    private final RegionDataProvider pickerHelper;

    public MSCPicker(Context context) {
        super(context);
        this.pickerHelper = new RegionDataProvider(this);
        // Region data loading is scheduled off the calling thread as soon as the view is created,
        // whatever the mode, with this picker passed as the load target.
        BackgroundExecutor.BasePresenter.schedule(new Runnable() {
            @Override
            public void run() {
                pickerHelper.loadRegionData(MSCPicker.this);
            }
        }, 0);
    }

    public void setMode(String mode) {
        if (!TextUtils.equals(this.mode, mode)) {
            this.mode = mode;

            // mode切换，数据肯定会有改变
            dataPending = true;
        }
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setRange(Dynamic range) {
        this.range = range;

        // 标记数据有变化，picker 展示中时会更新
        dataPending = true;
    }

    /**
     * Unlike setRange and setValue, this does not set dataPending; the key takes effect on the
     * next open.
     */
    public void setRangeKey(String rangeKey) {
        this.rangeKey = rangeKey;
    }

    public void setValue(Dynamic value) {
        this.value = value;

        // 标记数据有变化，picker 展示中时会更新
        dataPending = true;
    }

    public void setRegionValue(Dynamic value) {
        this.regionValue = value;

        // 标记数据有变化，picker 展示中时会更新
        dataPending = true;
    }

    /**
     * start and end are checked only when the picker opens, and they may be overwritten there with
     * defaults.
     */
    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    /**
     * Handed to pickerHelper only when region data finishes loading in region mode, so a later
     * change does not reach the provider.
     */
    public void setCustomItem(String customItem) {
        this.customItem = customItem;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    // 只有这些 mode 可以唤起 picker，mode 为空时按 selector 处理
    private boolean applyHoverClass() {
        // A mode set to any other string makes a tap do nothing.
        List<String> whiteMode = Arrays.asList("selector", "multiSelector", "date", "time", "region");
        return TextUtils.isEmpty(mode) || whiteMode.contains(mode);
    }

    @Override
    public void onRegionDataLoaded(boolean toAdd) {
        // In region mode, the names in value are converted to column indexes, and range and
        // regionValue are built from them; without an array value it starts at 0, 0, 0. This is
        // skipped when toAdd is false or mode is not region at that moment.
        if (!toAdd) {
            return;
        }
        if ("region".equals(mode)) {
            pickerHelper.setCustomItem(customItem);

            int col1 = 0, col2 = 0, col3 = 0;
            if (value != null && value.getType() == ReadableType.Array) {
                JSONArray current = ((MSCReadableArray) value.asArray()).getRealData();
                String name1 = current.optString(0);
                String name2 = current.optString(1);
                String name3 = current.optString(2);
                JSONArray indexes = pickerHelper.findIndexes(name1, name2, name3);
                col1 = indexes.optInt(0);
                col2 = indexes.optInt(1);
                col3 = indexes.optInt(2);
            }
            applyRegionValue(col1, col2, col3);
        }
    }

    private void applyRegionValue(int col1, int col2, int col3) {
        // Range comes from the provider's columns for the first two indexes only. Both setters
        // below set dataPending, so an open picker can receive the new columns.
        JSONArray column3 = pickerHelper.getRange(col1, col2);
        setRange(new DynamicFromObject(new MSCReadableArray(column3)));
        JSONArray array = new JSONArray();
        array.put(col1);
        array.put(col2);
        array.put(col3);
        setRegionValue(new DynamicFromObject(new MSCReadableArray(array)));
    }

    /**
     * Load errors are ignored, leaving range and regionValue as they were.
     */
    @Override
    public void onRegionDataError(String code, String message) {

    }
}
