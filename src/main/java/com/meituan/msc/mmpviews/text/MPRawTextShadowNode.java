package com.meituan.msc.mmpviews.text;

import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

/**
 * A run of plain text inside a text component. It has no view: the text component above it shows
 * its text.
 */
public class MPRawTextShadowNode extends ShadowNode {

    @Nullable
    private String text;

    @Override
    public boolean isVirtual() {
        return true;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @ReactProp(name = "text")
    public void setText(@Nullable String text) {
        this.text = text;
        markTextChanged(this);
    }

    /**
     * Tells the text component holding node that its text changed, so it is measured and shown
     * again.
     */
    static void markTextChanged(ShadowNode node) {
        for (ShadowNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof MPTextShadowNode) {
                ((MPTextShadowNode) parent).onTextChanged();
                return;
            }
        }
    }
}
