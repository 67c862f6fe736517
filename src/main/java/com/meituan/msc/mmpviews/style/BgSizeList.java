/*
 * Collects background-size entries in order, where add appends and chains, and get maps any layer
 * index onto an entry.
 */
package com.meituan.msc.mmpviews.style;

import java.util.ArrayList;
import java.util.List;

/**
 * The background-size of each layer; with fewer sizes than layers the list repeats.
 */
public class BgSizeList {

    public static class Size extends Styles.Style {
        public Size(boolean cover, boolean contain, int widthType, float width, int heightType, float height) {
            super(cover, contain, widthType, width, heightType, height);
        }
    }

    /**
     * Auto on both axes: Style.resolve then gives the image's intrinsic size, or the whole box for
     * a layer without one.
     */
    public static final BgSizeList DEFAULT = new BgSizeList().add(new Size(false, false, Styles.AUTO, 0, Styles.AUTO, 0));

    private final List<Size> sizes = new ArrayList<>();

    public BgSizeList add(Size size) {
        sizes.add(size);
        return this;
    }

    public int size() {
        return sizes.size();
    }

    public Size get(int index) {
        // Wraps by modulo, so three sizes serve layer 4 with entry 1; an empty list throws
        // ArithmeticException.
        return sizes.get(index % sizes.size());
    }
}
