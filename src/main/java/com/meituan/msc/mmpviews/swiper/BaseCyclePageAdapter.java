/*
 * Abstract pager adapter adding a real page count and mappings between display, loop and real
 * positions.
 */
package com.meituan.msc.mmpviews.swiper;

public abstract class BaseCyclePageAdapter extends ViewPagerAdapter {
    public abstract int getRealCount();

    public abstract int getLoopPosition(int position);

    public abstract int getDisplayPosition(int originPosition, int realPosition);
}
