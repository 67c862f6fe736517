/*
 * Shrinks and fades swiper pages by their distance from a center offset. transformPage maps
 * ViewPager's per-page position to an alpha and a scale that are 1 at the center and fall linearly
 * to floors of 0.5 alpha and 0.8 scale one page away. The center is the stored pixel position
 * divided by the page width, unless reverse is set, which pins it to 0.
 */
package com.meituan.msc.mmpviews.swiper.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 通过改变偏移量position的值来改变图片的透明度和尺寸
 */
public class ScaleAndFadeTransformer implements ViewPager.PageTransformer {
    private final float minAlpha = 0.5f;
    private final float minScale = 0.8f;

    /**
     * Pixel offset used to derive the center; it is separate from the float position parameter of
     * transformPage, which shadows it inside that method.
     */
    public int position;
    public int pageMargin;
    private boolean reverse = false;

    public ScaleAndFadeTransformer(int position, int pageMargin, boolean reverse) {
        this.position = position;
        this.pageMargin = pageMargin;
        this.reverse = reverse;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        float center;
        if (reverse) {
            center = 0;
        } else {
            // Example: position 200 on a 1000px wide page gives center 0.2, so the full-size,
            // opaque page is the one whose position is 0.2.
            center = this.position / (float) pageWidth;
        }

        // Pages more than one page left or right of the center get the floor values directly.
        if (position < center - 1) {
            page.setAlpha(minAlpha);
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        } else if (position <= center + 1) {
            float floatVal;
            float scale;
            if (position < center) {
                // 位于center左侧
                floatVal = (1 - center + position);
                // position=center时，图片原始大小，不透明，position向center - 1靠拢，缩放越小，透明度越小
                scale = Math.max(floatVal, minScale);
                // Both values come from the same raw number, but the floors differ, so scale stops
                // at 0.8 while alpha keeps falling to 0.5. For example, center 0 and position -0.3
                // give a scale of 0.8 and an alpha of 0.7.
                floatVal = Math.max(floatVal, minAlpha);
            } else {
                // 位于center右侧
                // position=center时，图片原始大小，不透明，position向center + 1靠拢，缩放越小，透明度越小
                floatVal = (1 - position + center);
                scale = Math.max(floatVal, minScale);
                floatVal = Math.max(floatVal, minAlpha);
            }
            page.setAlpha(floatVal);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setAlpha(minAlpha);
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        }
    }
}
