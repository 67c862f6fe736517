package com.meituan.msc.mmpviews.list.cache.affect;

/**
 * Which items of a list are on screen after a scroll: the first and last visible positions, and the
 * offset (along the scroll axis) and size of those two item views.
 */
public class ListVisibilityData {
    public int firstPosition;
    public int lastPosition;
    public int firstOffset;
    public int lastOffset;
    public int firstWidth;
    public int firstHeight;
    public int lastWidth;
    public int lastHeight;
}
