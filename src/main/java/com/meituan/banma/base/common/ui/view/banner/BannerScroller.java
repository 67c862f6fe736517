/*
 * Scroller that runs every startScroll for one configurable duration, 800 ms by default, so page
 * changes animate at a fixed speed whatever duration the caller asks for.
 */
package com.meituan.banma.base.common.ui.view.banner;

import android.content.Context;
import android.widget.Scroller;

public class BannerScroller extends Scroller {

    private int duration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    // the passed duration is ignored in favour of the configured one
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Only scrolls started after this call use the new value.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
