/*
 * Registers the picker view type under the name MSCPicker, creating MSCPicker views and
 * MSCPickerShadowNode nodes and forwarding each declared property to the matching view setter.
 * After each property batch it calls the view's isTapEnabled, so an open picker receives changed
 * data. Each added child is wired for tap detection, and the class holds the static callback
 * counter used in picker requests.
 */
package com.meituan.msc.mmpviews.msiviews.picker;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

/**
 * 实现模式、范围、当前选中项等属性的设置接口
 */
public class MSCPickerViewManager extends MPShellDelegateViewGroupManager {
    protected static final String PICKER = "MSCPicker";

    @NonNull
    protected MSCPicker createPickerView(@NonNull ViewContext reactContext) {
        return new MSCPicker(reactContext);
    }

    /**
     * The View and ViewGroup overloads both cast to MSCPicker and route to the typed overload
     * below.
     */
    @Override
    protected void onAfterUpdateTransaction(@NonNull View view) {
        onAfterUpdateTransaction((MSCPicker) view);
    }

    @Override
    protected void onAfterUpdateTransaction(@NonNull ViewGroup root) {
        onAfterUpdateTransaction((MSCPicker) root);
    }

    @Override
    public void addView(ViewGroup root, View view, int index) {
        addView((MSCPicker) root, view, index);
    }

    @Override
    @NonNull
    public String getName() {
        return PICKER;
    }

    @Override
    public Class<? extends MPLayoutShadowNode> getShadowNodeClass() {
        return MSCPickerShadowNode.class;
    }

    @NonNull
    @Override
    protected View createViewInstance(@NonNull ViewContext reactContext) {
        return createPickerView(reactContext);
    }

    @Override
    public MPLayoutShadowNode createLayoutShadowNode() {
        return new MSCPickerShadowNode();
    }

    @ReactProp(name = "headerText")
    public void setHeaderText(MSCPicker view, String headerText) {
        view.setHeaderText(headerText);
    }

    @ReactProp(name = "mode")
    public void setMode(MSCPicker view, String mode) {
        view.setMode(mode);
    }

    @ReactProp(name = "disabled")
    public void setDisabled(MSCPicker view, Dynamic disabled) {
        // disabled may arrive as any type and is reduced to a boolean by truthiness.
        view.setDisabled(DynamicValueConverter.isTruthy(disabled));
    }

    @ReactProp(name = "range")
    public void setRange(MSCPicker view, Dynamic range) {
        view.setRange(range);
    }

    @ReactProp(name = "rangeKey")
    public void setRangeKey(MSCPicker view, String rangeKey) {
        view.setRangeKey(rangeKey);
    }

    @ReactProp(name = "value")
    public void setValue(MSCPicker view, Dynamic value) {
        view.setValue(value);
    }

    @ReactProp(name = "start")
    public void setStart(MSCPicker view, String start) {
        view.setStart(start);
    }

    @ReactProp(name = "end")
    public void setEnd(MSCPicker view, String end) {
        view.setEnd(end);
    }

    @ReactProp(name = "fields")
    public void setFields(MSCPicker view, String fields) {
        view.setFields(fields);
    }

    @ReactProp(name = "customItem")
    public void setCustomItem(MSCPicker view, String customItem) {
        view.setCustomItem(customItem);
    }

    // 属性更新后，把变化的数据同步给展示中的 picker
    protected void onAfterUpdateTransaction(@NonNull MSCPicker view) {
        // Base handling runs first, then the update; isTapEnabled returns early unless data
        // changed while the picker is open.
        super.onAfterUpdateTransaction(view);
        view.isTapEnabled();
    }

    @Override
    public ShadowNode createShadowNodeInstance() {
        return createLayoutShadowNode();
    }

    public void addView(MSCPicker view, View child, int index) {
        // The child is added first and then given the tap listener, so every child added through
        // here can open the picker.
        super.addView(view, child, index);
        view.setChildrenTouchListener(child);
    }

    @ReactProp(name = "level")
    public void setLevel(MSCPicker view, String level) {
        view.setLevel(level);
    }

    /**
     * Shared by every picker instance and starts at 1; buildMessage reads it and post-increments
     * it.
     */
    public static int nextCallbackId = 1;
}
