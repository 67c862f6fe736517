/*
 * Thread a GeoJSON source runs on, with integer codes 1 and 2.
 */
package com.sankuai.meituan.mapsdk.core.render.model;

public enum ThreadMode {
    CustomThread(1), RenderThread(2);
    private int value = 1;

    ThreadMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
