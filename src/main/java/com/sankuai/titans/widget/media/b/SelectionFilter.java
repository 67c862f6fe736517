/*
 * Predicate deciding whether an item may be selected, given the current selection count.
 */
package com.sankuai.titans.widget.media.b;

import com.sankuai.titans.widget.media.a.MediaItem;

/**
 * 所有媒体项可以通过执行这个过滤器、进行候选选择.
 */
public interface SelectionFilter {

    boolean accept(int selectionCount, MediaItem item, int position);
}
