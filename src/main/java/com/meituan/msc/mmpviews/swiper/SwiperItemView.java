/*
 * A view group that holds an item id string and lays out no children on its own.
 */
package com.meituan.msc.mmpviews.swiper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.msc.mmpviews.view.MPViewGroup;

public class SwiperItemView extends MPViewGroup {
    private String itemId;

    public SwiperItemView(@NonNull Context context) {
        super(context);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String id) {
        itemId = id;
    }

    /**
     * Empty on purpose: child positions are never set by this view's own layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // no op
    }
}
