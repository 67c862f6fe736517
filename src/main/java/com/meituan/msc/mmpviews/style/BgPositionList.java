/*
 * Collects background-position entries in order, where add appends and chains, and get maps any
 * layer index onto an entry.
 */
package com.meituan.msc.mmpviews.style;

import java.util.ArrayList;
import java.util.List;

/**
 * The background-position of each layer; with fewer positions than layers the list repeats.
 */
public class BgPositionList {

    public static class Position extends Layouts.Layout {
        public Position(boolean xPercent, float x, boolean yPercent, float y) {
            super(xPercent, x, yPercent, y);
        }
    }

    /**
     * A single px offset of 0 on both axes, placing the layer at the box's top-left corner.
     */
    public static final BgPositionList DEFAULT = new BgPositionList().add(new Position(false, 0, false, 0));

    private final List<Position> positions = new ArrayList<>();

    public BgPositionList add(Position position) {
        positions.add(position);
        return this;
    }

    public int size() {
        return positions.size();
    }

    public Position get(int index) {
        // Wraps by modulo: with two positions, layer 3 reads entry 1 (3 % 2); an empty list throws
        // ArithmeticException here.
        return positions.get(index % positions.size());
    }
}
