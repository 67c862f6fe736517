package com.meituan.msc.common.utils;

import android.graphics.Typeface;

/**
 * The device's system typeface for text input ("miui" on Xiaomi devices), or null when the device
 * has none of that name.
 */
public class FontUtils {

    private static volatile Typeface typeface;
    private static volatile boolean looked;

    public static Typeface getTypeface() {
        if (!looked) {
            Typeface miui = Typeface.create("miui", Typeface.NORMAL);
            typeface = miui != null && !miui.equals(Typeface.DEFAULT) ? miui : null;
            looked = true;
        }
        return typeface;
    }
}
