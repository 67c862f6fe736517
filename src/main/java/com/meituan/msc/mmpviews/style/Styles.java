package com.meituan.msc.mmpviews.style;

/**
 * Sizing of a background layer (CSS background-size).
 */
public class Styles {

    public static final int AUTO = 0;
    public static final int LENGTH = 1;
    public static final int PERCENT = 2;

    /**
     * One layer's background-size: "cover", "contain", or a width and a height (auto, px or %).
     */
    public static class Style {
        public final boolean cover;
        public final boolean contain;
        public final int widthType;
        public final float width;
        public final int heightType;
        public final float height;

        public Style(boolean cover, boolean contain, int widthType, float width, int heightType, float height) {
            this.cover = cover;
            this.contain = contain;
            this.widthType = widthType;
            this.width = width;
            this.heightType = heightType;
            this.height = height;
        }

        /**
         * The layer's size in a box of boxWidth x boxHeight for an image of the given intrinsic
         * size (a negative intrinsic size: the layer has none, e.g. a gradient).
         */
        public float[] resolve(float boxWidth, float boxHeight, float intrinsicWidth, float intrinsicHeight) {
            boolean hasIntrinsic = intrinsicWidth > 0 && intrinsicHeight > 0;
            if (cover || contain) {
                if (!hasIntrinsic) {
                    return new float[]{boxWidth, boxHeight};
                }
                float scaleX = boxWidth / intrinsicWidth;
                float scaleY = boxHeight / intrinsicHeight;
                float scale = cover ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
                return new float[]{intrinsicWidth * scale, intrinsicHeight * scale};
            }
            float w = widthType == LENGTH ? width : widthType == PERCENT ? boxWidth * width / 100f : -1;
            float h = heightType == LENGTH ? height : heightType == PERCENT ? boxHeight * height / 100f : -1;
            if (w < 0 && h < 0) {
                return hasIntrinsic ? new float[]{intrinsicWidth, intrinsicHeight} : new float[]{boxWidth, boxHeight};
            }
            if (w < 0) {
                w = hasIntrinsic ? h * intrinsicWidth / intrinsicHeight : boxWidth;
            } else if (h < 0) {
                h = hasIntrinsic ? w * intrinsicHeight / intrinsicWidth : boxHeight;
            }
            return new float[]{w, h};
        }
    }
}
