package com.meituan.msc.mmpviews.list.sticky;

import java.util.Map;

/**
 * The sticky headers of a list, by the adapter position of the item each belongs to.
 */
public interface StickyAdapter {
    Map<Integer, StickyItem> getStickyItems();
}
