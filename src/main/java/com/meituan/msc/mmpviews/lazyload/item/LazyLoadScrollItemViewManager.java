/*
 * Registers the list item component under ITEM_CLASS and creates a LazyLoadScrollItemView for each
 * item.
 */
package com.meituan.msc.mmpviews.lazyload.item;

import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.mmpviews.view.MPViewManager;
import com.meituan.msc.uimanager.ViewContext;

/**
 * Manager of the items of a lazily loaded scroll list ("MSCLazyLoadScrollItem").
 */
public class LazyLoadScrollItemViewManager extends MPViewManager {

    /**
     * This value is also what getName returns.
     */
    public static final String ITEM_CLASS = "MSCLazyLoadScrollItem";

    @Override
    public MPViewGroup createMPViewGroup(ViewContext viewContext) {
        return new LazyLoadScrollItemView(viewContext);
    }

    @Override
    public String getName() {
        return ITEM_CLASS;
    }
}
