/*
 * Groups background-image layers of two kinds: a Url holding an image address and a Gradient
 * reusing GradientSpec. add appends and returns the list for chaining; get reads by plain index
 * with no wrap-around.
 */
package com.meituan.msc.mmpviews.style;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of a background-image, first on top.
 */
public class BgImageList {

    /**
     * Declares no methods, so readers tell the layer kinds apart by type.
     */
    public interface Image {
    }

    public static class Url implements Image {
        private final String url;

        public Url(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Gradient extends Gradients.GradientSpec implements Image {
        public Gradient(boolean angleBased, PointF start, PointF end, int[] colors, float[] stops, int[] stopUnits) {
            super(angleBased, start, end, colors, stops, stopUnits);
        }
    }

    private final List<Image> images = new ArrayList<>();

    public BgImageList add(Image image) {
        images.add(image);
        return this;
    }

    public int size() {
        return images.size();
    }

    public Image get(int index) {
        return images.get(index);
    }
}
