package com.meituan.msc.mmpviews.lazyload.item;

import android.content.Context;

import com.meituan.msc.mmpviews.view.MPViewGroup;

/**
 * An item of a lazily loaded scroll list: a box whose first child is the item's content, which the
 * list hands a fling on to when the content scrolls itself.
 */
public class LazyLoadScrollItemView extends MPViewGroup {

    public LazyLoadScrollItemView(Context context) {
        super(context);
    }
}
