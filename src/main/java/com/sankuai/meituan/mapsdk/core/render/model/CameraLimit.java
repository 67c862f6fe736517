/*
 * Camera constraint kinds, each with a fixed integer code that getValue returns.
 */
package com.sankuai.meituan.mapsdk.core.render.model;

public enum CameraLimit {
    MaxZoom(0), MinZoom(1), MaxPitch(2), MinPitch(3), CenterBounds(4);
    private int value = 0;

    CameraLimit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
