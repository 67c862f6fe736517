/*
 * Static helpers for the video player: formatting a millisecond time as minutes and seconds,
 * testing a color's luminance, scaling a color's alpha, and reading a color or drawable from the
 * context theme. Both theme readers follow one pattern. They obtain a one-attribute TypedArray,
 * read index 0, then recycle it in finally so the array is released even if the read throws.
 */
package com.meituan.banma.starfire.library.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class PlayerUtils {

    public static String formatTime(long time, boolean remaining) {
        // Minutes are not capped at 59 and there is no hour field. For example, 3725000 ms gives
        // 62 minutes and 3725 − 3720 = 5 seconds, so "62:05", or "-62:05" when remaining is true.
        return String.format(Locale.getDefault(), "%s%02d:%02d", remaining ? "-" : "",
                TimeUnit.MILLISECONDS.toMinutes(time),
                TimeUnit.MILLISECONDS.toSeconds(time) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }

    public static boolean isLightColor(int color) {
        // Weighted luminance is scaled to 0..1 and subtracted from 1, so white gives 0 and returns
        // false, while black gives 1 and returns true.
        double brightness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) +
                0.114 * Color.blue(color)) / 255;
        return brightness >= 0.5;
    }

    public static int adjustAlpha(int color, float factor) {
        // For example, alpha 255 with factor 0.5 gives 127.5, which rounds to 128. The factor is
        // not limited to 0..1 here.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int getThemeColor(Context context, @AttrRes int id) {
        return getThemeColorOrDefault(context, id, 0);
    }

    public static int getThemeColorOrDefault(Context context, @AttrRes int id, int defValue) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{id});
        try {
            // Returns defValue when the theme does not resolve the attribute. getThemeColor passes
            // 0, which is fully transparent black.
            return typedArray.getColor(0, defValue);
        } finally {
            typedArray.recycle();
        }
    }


    public static Drawable getThemeDrawable(Context context, @AttrRes int id) {
        return getThemeDrawableOrDefault(context, id, null);
    }

    private static Drawable getThemeDrawableOrDefault(Context context, @AttrRes int id,
                                                      Drawable defValue) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{id});
        try {
            Drawable drawable = typedArray.getDrawable(0);
            // A theme drawable takes priority, and defValue is used only when none resolves.
            // getThemeDrawable passes null, so it can return null.
            if (drawable == null && defValue != null) {
                return defValue;
            }
            return drawable;
        } finally {
            typedArray.recycle();
        }
    }
}
