package com.sankuai.meituan.android.knb.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Parts of page urls the KNB container compares.
 */
public class UrlUtils {

    /**
     * The url without its query and fragment.
     */
    public static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * Host and path of the url ("host/a/b.js"), without scheme, query or fragment; null for none.
     */
    public static String getFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(stripQuery(url));
        String host = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.isEmpty(host)) {
            return path;
        }
        return host + (path == null ? "" : path);
    }
}
