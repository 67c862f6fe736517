package com.meituan.msi.util;

import android.graphics.Color;
import android.widget.TextView;

/**
 * The text colour of MSI's toasts, which sit on a dark box: white on the system's light theme,
 * a softer grey on the dark theme.
 */
public class TextStyleUtils {

    public static void applyStyle(TextView textView, boolean lightTheme) {
        textView.setTextColor(lightTheme ? Color.WHITE : Color.parseColor("#E6E6E6"));
    }
}
