package com.sankuai.meituan.android.knb.h;

import android.net.Uri;
import android.os.Bundle;

/**
 * Url helper of the web container.
 */
public class UrlHelper {

    /**
     * The url without its query and fragment: scheme://authority/path.
     */
    public static String getUrlWithoutQuery(Uri uri) {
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

    /**
     * Puts each query parameter of uri into bundle, as a string under its name.
     */
    public static void putQueryParameters(Uri uri, Bundle bundle) {
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
    }
}
