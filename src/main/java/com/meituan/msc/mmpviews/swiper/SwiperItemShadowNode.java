package com.meituan.msc.mmpviews.swiper;

import android.support.annotation.Nullable;

import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.TagSet;
import com.meituan.msc.uimanager.UIViewOperationQueue;

public class SwiperItemShadowNode extends MPLayoutShadowNode {
    private boolean layoutChanged = false;

    @Override
    public boolean layout(float cacheWidth, float cacheHeight, UIViewOperationQueue uiqueue, @Nullable TagSet extraTags) {
        // Keeps the result of the last layout pass so the swiper can re-measure only items whose
        // layout changed. The flag stays set until the swiper calls resetLayoutChanged.
        layoutChanged = super.layout(cacheWidth, cacheHeight, uiqueue, extraTags);
        return layoutChanged;
    }

    public boolean getLayoutChanged() {
        return layoutChanged;
    }

    public void resetLayoutChanged() {
        layoutChanged = false;
    }
}
