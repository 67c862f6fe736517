package com.meituan.msc.mmpviews.list.sticky;

/**
 * A sticky item of a list: its adapter position and the height (px) it keeps when pinned.
 */
public class StickyItem {
    public int position;
    public int stickyHeight;
}
