package com.meituan.msc.mmpviews.style;

/**
 * Placement of a background layer (CSS background-position).
 */
public class Layouts {

    /**
     * One layer's position: x and y each a px offset or a percentage, where p% puts the point p%
     * across the layer at the point p% across the box.
     */
    public static class Layout {
        public final boolean xPercent;
        public final float x;
        public final boolean yPercent;
        public final float y;

        public Layout(boolean xPercent, float x, boolean yPercent, float y) {
            this.xPercent = xPercent;
            this.x = x;
            this.yPercent = yPercent;
            this.y = y;
        }

        public float resolveX(float boxWidth, float layerWidth) {
            return xPercent ? (boxWidth - layerWidth) * x / 100f : x;
        }

        public float resolveY(float boxHeight, float layerHeight) {
            return yPercent ? (boxHeight - layerHeight) * y / 100f : y;
        }
    }
}
