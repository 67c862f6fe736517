/*
 * Shadow node for MSI components laid out by the CSS engine, with a virtual placeholder child that
 * carries placeholder styling. The placeholderStyle and placeholderClass props only store strings
 * and set dirty flags, and only while the realtime config flag is on. updatePlaceholder later
 * creates the placeholder node once, after loading user-agent CSS, registers it and puts it first
 * among the children, then applies the pending class and style. The label-node methods expose tap
 * support for "MSCInput" and the element id.
 */
package com.meituan.msc.mmpviews.msiviews;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.msc.csslib.CSSParserNative;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.label.LabelNode;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.UIViewOperationQueue;
import com.meituan.msc.uimanager.annotations.ReactProp;

/**
 * 使用 LayoutShadowNode 的 MSI 组件 Node，支持 placeholder 样式
 */
public class MSILayoutShadowNode extends MPLayoutShadowNode implements LabelNode {
    /**
     * Compared against "MSCInput" in isEnabled.
     */
    private String componentName;

    // ------------------------------ placeholder相关 ------------------------------
    private boolean placeholderStyleDirty = false; // placeholderStyle 是否待更新
    /**
     * The dirty flags are set by the prop setters and cleared in updatePlaceholder, so each new
     * value is applied once.
     */
    private boolean placeholderClassDirty = false; // placeholderClass 是否待更新
    private String placeholderStyle;
    private String placeholderClass;
    /**
     * Null until the first updatePlaceholder that finds a pending prop, then reused for later
     * updates.
     */
    private MSIVirtualShadowNode placeholderNode;
    private final ReactContext reactContext;


    public MSILayoutShadowNode(ReactApplicationContext reactContext, String componentName) {
        this.reactContext = reactContext;
        this.componentName = componentName;
    }

    @ReactProp(name = "placeholderStyle")
    public void setPlaceHolderStyle(Dynamic value) {
        if (!MSCRenderRealtimeConfig.isInputTextAreaPlaceHolderStyleEnabled()) {
            return;
        }

        this.placeholderStyle = DynamicValueConverter.dynamicToString(value);
        this.placeholderStyleDirty = true;
    }

    @ReactProp(name = "placeholderClass")
    public void setPlaceHolderClass(Dynamic value) {
        if (!MSCRenderRealtimeConfig.isInputTextAreaPlaceHolderStyleEnabled()) {
            return;
        }

        this.placeholderClass = DynamicValueConverter.dynamicToString(value);
        this.placeholderClassDirty = true;
    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiQueue) {
        super.onCollectExtraUpdates(uiQueue);
    }

    /**
     * Registers a provider that reads the "user-agent-style" asset as global CSS. It runs only
     * when this node first creates its placeholder.
     */
    private void parseUserAgentStyle(Context context) {
        CSSParserNative.GlobalCssProvider delegate = new CSSParserNative.GlobalCssProvider() {
            @Override
            public String getGlobalCss() {
                return FileUtils.readAsset(context, "user-agent-style");
            }
        };
        CSSParserNative.parseGlobalCss(delegate);
    }

    @Override
    public void updatePlaceholder() {
        super.updatePlaceholder();

        if (!MSCRenderRealtimeConfig.isInputTextAreaPlaceHolderStyleEnabled()) {
            return;
        }

        // Creation needs a pending prop and happens once. The new node gets a fresh view tag and
        // the "mt-placeholder" tag name, and is registered before being inserted as child 0.
        if (placeholderNode == null && (placeholderClassDirty || placeholderStyleDirty)) {
            parseUserAgentStyle(reactContext);
            placeholderNode = new MSIVirtualShadowNode(getRootTag(), reactContext);
            placeholderNode.setViewClassName("MSIVirtualView");
            int placeholderTag = PageConfig.nextViewTag();
            placeholderNode.setReactTag(placeholderTag);
            placeholderNode.setTagName("mt-placeholder");
            reactContext.getUIImplementation().getShadowNodeRegistry().addNode(placeholderNode);
            addChildAt(placeholderNode, 0);
        }

        // The class is applied before the style. When both are pending, the style is recalculated
        // twice and the node marked updated each time.
        if (placeholderClassDirty) {
            placeholderClassDirty = false;
            placeholderNode.setClassName(placeholderClass == null ? "" : placeholderClass);
            placeholderNode.recalculateStyle();
            placeholderNode.markUpdated();
        }

        if (placeholderStyleDirty) {
            placeholderStyleDirty = false;
            placeholderNode.setStyle(placeholderStyle == null ? "" : placeholderStyle);
            placeholderNode.recalculateStyle();
            placeholderNode.markUpdated();
        }
    }

    @Override
    public boolean isEnabled() {
        // Label handling is enabled only for the "MSCInput" component.
        return TextUtils.equals("MSCInput", componentName);
    }

    @Override
    public String getElementId() {
        return getIdAttribute();
    }
}
