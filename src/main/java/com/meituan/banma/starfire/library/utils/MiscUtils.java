/*
 * Small helpers that read a media file's duration through a caller-supplied
 * MediaMetadataRetriever, format millisecond durations as minutes and seconds, and resolve a color
 * attribute from the current theme.
 */
package com.meituan.banma.starfire.library.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaMetadataRetriever;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MiscUtils {

    public static String extractMetadataString(MediaMetadataRetriever retriever, String filePath) {
        // Returns null for a missing retriever or an empty path, and also when setDataSource or
        // extraction throws; only the duration key is read.
        if (retriever == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        String value = null;
        try {
            retriever.setDataSource(filePath);
            value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {

        }
        return value;
    }

    public static long extractDuration(MediaMetadataRetriever retriever, String filePath) {
        String durationStr = extractMetadataString(retriever, filePath);
        if (!TextUtils.isEmpty(durationStr)) {
            // The value is in milliseconds; 0 stands for an unreadable file and for an empty value
            // alike.
            return Long.parseLong(durationStr);
        }
        return 0;
    }
    public static String formatDuration(long duration) {
        // Minutes are not wrapped at 60: 3725000 ms gives 62 minutes and 3725 - 3720 = 5 seconds,
        // printed as "62:05".
        return String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }


    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attr) {
        return getThemeColorWithDefault(context, attr, 0);
    }

    @ColorInt

    public static int getThemeColorWithDefault(Context context, @AttrRes int attr, int defaultColor) {
        // The one-element attribute array means the color sits at index 0; recycling in finally
        // returns the TypedArray even if getColor throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defaultColor);
        } finally {
            a.recycle();
        }
    }
}
