package com.meituan.msc.mmpviews.text;

import com.meituan.msc.uimanager.ShadowNode;

/**
 * A text component nested in another: its text is a part of the outer component's text and it
 * has no view of its own.
 */
public class MPVirtualTextShadowNode extends ShadowNode {

    @Override
    public boolean isVirtual() {
        return true;
    }

    @Override
    public void addChildAt(ShadowNode child, int index) {
        super.addChildAt(child, index);
        MPRawTextShadowNode.markTextChanged(this);
    }

    @Override
    public ShadowNode removeChildAt(int index) {
        ShadowNode removed = super.removeChildAt(index);
        MPRawTextShadowNode.markTextChanged(this);
        return removed;
    }
}
