package com.meituan.msc.common.utils;

import android.net.Uri;

/**
 * Kinds of URI a mini-program hands native code.
 */
public final class UriUtils {

    public static final String SCHEME_DIO = "dio";

    private UriUtils() {
    }

    /**
     * Whether the URI addresses a file inside a package (dio) file.
     */
    public static boolean isDioUri(Uri uri) {
        return uri != null && SCHEME_DIO.equalsIgnoreCase(uri.getScheme());
    }
}
