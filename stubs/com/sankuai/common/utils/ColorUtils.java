package com.sankuai.common.utils;

import android.graphics.Color;

/**
 * Replacement for the common-utils colour helper (outside library): parses "#RRGGBB" or
 * "#AARRGGBB", falling back to the given colour.
 */
public class ColorUtils {

    public static int parseColor(String color, int defaultColor) {
        if (color == null || color.trim().isEmpty()) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
