/*
 * Draw-order categories whose integer codes are 0, 1, 100 and 200.
 */
package com.sankuai.meituan.mapsdk.core.render.model;

public enum DrawOrder {
    Auto(0), Order2D(1), Order3D(100), OrderSymbol(200);
    private int value = 0;

    DrawOrder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
