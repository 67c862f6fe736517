package com.sankuai.meituan.android.knb.h;

import android.net.Uri;

/**
 * Url helper of the web container, seen under its shortened name.
 */
public class o {

    /**
     * The url without its query and fragment: scheme://authority/path.
     */
    public static String a(Uri uri) {
        if (uri == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (uri.getScheme() != null) {
            builder.append(uri.getScheme()).append("://");
        }
        if (uri.getEncodedAuthority() != null) {
            builder.append(uri.getEncodedAuthority());
        }
        if (uri.getEncodedPath() != null) {
            builder.append(uri.getEncodedPath());
        }
        return builder.toString();
    }
}
