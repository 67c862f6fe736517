/*
 * Holds a unit and a value. parse turns CSS text into a Length, and toString writes it back in
 * device pixels or as a percentage.
 */
package com.meituan.msc.mmpviews.length;

import com.meituan.msc.uimanager.PixelUtil;

/**
 * A CSS length: auto, a fixed length in device px, or a percentage (kept as a fraction: 50% is
 * 0.5).
 */
public class Length {

    public enum LengthUnit {
        Auto, Fixed, Percent
    }

    private final LengthUnit unit;
    private final float value;

    public Length(LengthUnit unit) {
        this(unit, 0);
    }

    public Length(LengthUnit unit, float value) {
        this.unit = unit;
        this.value = value;
    }

    public LengthUnit getUnit() {
        return unit;
    }

    public float getValue() {
        return value;
    }

    /**
     * "auto", "12px" or "12" (CSS px), "50%"; anything else is auto.
     */
    public static Length parse(String text) {
        // Null parses as auto.
        if (text == null) {
            return new Length(LengthUnit.Auto);
        }
        String s = text.trim();
        try {
            if (s.endsWith("%")) {
                // "50 %" yields a fraction of 0.5; a malformed number falls to auto through the
                // catch.
                return new Length(LengthUnit.Percent, Float.parseFloat(s.substring(0, s.length() - 1).trim()) / 100);
            }
            if (s.endsWith("px")) {
                s = s.substring(0, s.length() - 2).trim();
            }
            // "12px" and "12" give the same result, converted to device pixels, for example 24 at
            // density 2. Text such as "auto" or "1em" throws here and becomes auto.
            return new Length(LengthUnit.Fixed, PixelUtil.toPhysicalPixel(Float.parseFloat(s)));
        } catch (NumberFormatException e) {
            return new Length(LengthUnit.Auto);
        }
    }

    @Override
    public String toString() {
        switch (unit) {
            case Fixed:
                return value + "px";
            case Percent:
                // A fraction of 0.5 prints as "50.0%".
                return value * 100 + "%";
            default:
                return "auto";
        }
    }
}
