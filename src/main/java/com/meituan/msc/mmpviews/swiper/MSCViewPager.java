package com.meituan.msc.mmpviews.swiper;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pager of a swiper. It keeps the page transformer it was given, so a page laid out after a
 * jump can be transformed to its place at once.
 */
public class MSCViewPager extends VerticalViewPager {

    private ViewPager.PageTransformer transformer;

    public MSCViewPager(Context context) {
        super(context);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
        super.setPageTransformer(reverseDrawingOrder, transformer);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer, int pageLayerType) {
        this.transformer = transformer;
        super.setPageTransformer(reverseDrawingOrder, transformer, pageLayerType);
    }

    public ViewPager.PageTransformer getPageTransformer() {
        return transformer;
    }
}
