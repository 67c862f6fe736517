package com.meituan.msc.common.utils;

import android.graphics.Color;

/**
 * Colours as mini-programs write them: "#RGB", "#RRGGBB", "#RRGGBBAA" (alpha last, as in CSS) or a
 * colour name.
 */
public class ColorUtils {

    /**
     * @throws IllegalArgumentException when the text is no colour
     */
    public static int parseColor(String color) {
        if (color == null) {
            throw new IllegalArgumentException("no color");
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            return Color.parseColor(value);
        }
        String hex = value.substring(1);
        if (hex.length() == 3) {
            hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        }
        try {
            if (hex.length() == 6) {
                return (int) (0xFF000000L | Long.parseLong(hex, 16));
            }
            if (hex.length() == 8) {
                long rgba = Long.parseLong(hex, 16);
                return (int) (((rgba & 0xFF) << 24) | (rgba >> 8));
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("unknown color: " + color, e);
        }
        throw new IllegalArgumentException("unknown color: " + color);
    }
}
