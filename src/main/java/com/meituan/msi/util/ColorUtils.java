/*
 * Turns API colour strings into Android ARGB ints, falling back to a given default.
 */
package com.meituan.msi.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours as APIs receive them: "#RGB", "#RRGGBB" or "#RRGGBBAA" (alpha last, as in CSS).
 */
public class ColorUtils {

    /**
     * Black for an empty or unreadable colour.
     */
    public static int parseColor(String color) {
        return parseColorOrDefault(color, Color.BLACK);
    }

    public static int parseColorOrDefault(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            try {
                // Without "#", names such as "red" go to Color.parseColor.
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                return defaultColor;
            }
        }
        String hex = value.substring(1);
        if (hex.length() == 3) {
            // The short form doubles each digit: "f80" becomes "ff8800".
            hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        }
        try {
            if (hex.length() == 6) {
                // Opaque alpha is added on top: "#FF8000" gives 0xFFFF8000.
                return (int) (0xFF000000L | Long.parseLong(hex, 16));
            }
            if (hex.length() == 8) {
                long rgba = Long.parseLong(hex, 16);
                // RGBA moves to ARGB: 0x11223344 gives alpha 0x44 on top and 0x112233 below, so
                // 0x44112233.
                return (int) (((rgba & 0xFF) << 24) | (rgba >> 8));
            }
        } catch (NumberFormatException e) {
            return defaultColor;
        }
        // Any other length, such as four or five digits, gets the default.
        return defaultColor;
    }
}
