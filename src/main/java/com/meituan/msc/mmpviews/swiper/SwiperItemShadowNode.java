package com.meituan.msc.mmpviews.swiper;

import android.support.annotation.Nullable;

import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.TagSet;
import com.meituan.msc.uimanager.UIViewOperationQueue;

public class SwiperItemShadowNode extends MPLayoutShadowNode {
    private boolean layoutChanged = false;

    @Override
    public boolean layout(float cacheWidth, float cacheHeight, UIViewOperationQueue uiqueue, @Nullable TagSet extraTags) {
        // Records whether any layout pass changed the layout so the swiper can re-measure only items whose
        // layout changed. The flag stays set until the swiper calls resetLayoutChanged.
        boolean changed = super.layout(cacheWidth, cacheHeight, uiqueue, extraTags);
        layoutChanged |= changed;
        return changed;
    }

    public boolean getLayoutChanged() {
        return layoutChanged;
    }

    public void resetLayoutChanged() {
        layoutChanged = false;
    }
}
