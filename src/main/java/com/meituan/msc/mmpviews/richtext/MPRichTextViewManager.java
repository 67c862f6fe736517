/*
 * Registers the rich-text component as "MSCRichText", pairing RichTextView with
 * MPRichTextShadowNode. Both shadow-node factory methods and getShadowNodeClass point to the same
 * class, and both factories build it through createShadowNode.
 */
package com.meituan.msc.mmpviews.richtext;

import android.view.View;

import com.meituan.msc.jse.module.annotations.ReactModule;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;

@ReactModule(name = MPRichTextViewManager.COMPONENT_NAME)
public class MPRichTextViewManager extends MPShellDelegateViewGroupManager {

    static final String COMPONENT_NAME = "MSCRichText";

    @Override
    public String getName() {
        return COMPONENT_NAME;
    }

    @Override
    public Class<? extends MPRichTextShadowNode> getShadowNodeClass() {
        return MPRichTextShadowNode.class;
    }

    public MPRichTextShadowNode createShadowNode() {
        return new MPRichTextShadowNode();
    }

    /**
     * createViewInstance goes through this method, so the view type can be changed here.
     */
    public RichTextView createRichTextView(ViewContext reactContext) {
        return new RichTextView(reactContext);
    }

    @Override
    public View createViewInstance(ViewContext reactContext) {
        return createRichTextView(reactContext);
    }

    @Override
    public MPLayoutShadowNode createLayoutShadowNode(){
        return createShadowNode();
    }

    @Override
    public ShadowNode createShadowNodeInstance(){
        return createShadowNode();
    }
}
