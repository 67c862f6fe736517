/*
 * parse accepts only an exact, case-sensitive constant name such as "hidden"; null, "Hidden" or
 * any other string gives null.
 */
package com.meituan.msc.mmpviews.style;

import android.support.annotation.Nullable;

/**
 * The CSS overflow of one axis.
 */
public enum OverflowMode {
    visible, hidden, scroll, auto;

    @Nullable
    public static OverflowMode parse(@Nullable String value) {
        if (value == null) {
            return null;
        }
        for (OverflowMode mode : values()) {
            if (mode.name().equals(value)) {
                return mode;
            }
        }
        return null;
    }
}
