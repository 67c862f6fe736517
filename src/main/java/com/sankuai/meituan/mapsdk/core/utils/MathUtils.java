/*
 * Float helpers for clamping, mapping a relative point inside a symbol to one of nine anchor
 * positions, and normalizing angles.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;

/**
 * Math utility functions.
 */
public final class MathUtils {

    /**
     * Clamp float between a range 0.0 and 1.0
     *
     * @param value float to be clamped
     * @return clamped float
     */
    public static float clampUnit(float value) {
        // NaN fails both comparisons and is returned unchanged.
        if (value < 0f) {
            value = 0f;
        }
        if (value >= 1f) {
            value = 1f;
        }
        return value;
    }

    /**
     * Clamp float between a given range
     *
     * @param value float to be clamped
     * @param min   range minimum
     * @param max   range maximum
     * @return clamped float
     */
    public static float clamp(float value, float min, float max) {
        // If min exceeds max, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Splits each axis at 0.25 and 0.75 into three bands and tests the rows from top to bottom.
     * For example, rx 0.5 with ry 0.9 gives Bottom. Negative values count as the first band, and
     * any rx above 1 ends in BottomRight whatever ry is.
     */
    public static PropertyConstant.SymbolAnchorType getSymbolAnchor(float rx, float ry) {
        if (rx <= 0.25 && ry <= 0.25) {
            return PropertyConstant.SymbolAnchorType.TopLeft;
        } else if (rx <= 0.75 && ry <= 0.25) {
            return PropertyConstant.SymbolAnchorType.Top;
        } else if (rx <= 1 && ry <= 0.25) {
            return PropertyConstant.SymbolAnchorType.TopRight;
        } else if (rx <= 0.25 && ry <= 0.75) {
            return PropertyConstant.SymbolAnchorType.Left;
        } else if (rx <= 0.75 && ry <= 0.75) {
            return PropertyConstant.SymbolAnchorType.Center;
        } else if (rx <= 1 && ry <= 0.75) {
            return PropertyConstant.SymbolAnchorType.Right;
        } else if (rx <= 0.25 && ry <= 1) {
            return PropertyConstant.SymbolAnchorType.BottomLeft;
        } else if (rx <= 0.75 && ry <= 1) {
            return PropertyConstant.SymbolAnchorType.Bottom;
        } else {
            return PropertyConstant.SymbolAnchorType.BottomRight;
        }
    }

    public static float normalizeAngle(float angle) {
        // Adds full turns until the angle is non-negative, then % maps it into [0, 360); -30 gives
        // 330 and 725 gives 5.
        while (angle < 0) {
            angle += 360;
        }

        return angle % 360;
    }

    public static float saturate(float value) {
        if (value < 0) {
            value = 0;
        }
        if (value >= 1) {
            value = 1;
        }
        return value;
    }

    public static float toPositiveOffset(float value) {
        // The sign is dropped before 1000 is added, so -5 and 5 both give 1005.
        return (value <= 0 ? Math.abs(value) : value) + 1000;
    }
}
