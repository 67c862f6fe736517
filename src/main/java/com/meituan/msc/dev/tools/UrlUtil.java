/*
 * Query-string helpers. parseQuery splits the text after the first '?' into a map by hand.
 * setQueryParameter replaces or adds one parameter on an android Uri by rebuilding its query.
 */
package com.meituan.msc.dev.tools;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    public static Map<String, String> parseQuery(String url) {
        Map<String, String> queryMap = new HashMap<>();
        // Values are not percent-decoded, and a fragment after '#' stays attached to the last
        // value.
        int queryIndex = url.indexOf("?");
        if (queryIndex == -1) {
            return queryMap;
        }
        String query = url.substring(queryIndex + 1);
        String[] queryStrings = query.split("&");
        for (String str : queryStrings) {
            int equalsIndex = str.indexOf("=");
            try {
                // Example: "?a=1&b&c=&=x" gives a to "1", b to null, c to null and "=x" to null,
                // because an '=' at index 0 is not treated as a separator. For repeated keys, the
                // later value wins.
                String key = equalsIndex > 0 ? str.substring(0, equalsIndex) : str;
                String value = (equalsIndex > 0 && str.length() > equalsIndex + 1)
                        ? str.substring(equalsIndex + 1) : null;
                queryMap.put(key, value);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return queryMap;
    }

    /**
     * Uri不支持setQueryParameter，此方法为自己实现的
     */
    public static Uri setQueryParameter(Uri uri, String key, String value) {
        if (uri == null) {
            return null;
        }
        // For a new key, the parameter is appended and the existing query is left untouched.
        if (!uri.getQueryParameterNames().contains(key)) {
            return uri.buildUpon().appendQueryParameter(key, value).build();
        }

        // For an existing key, the query is cleared and each distinct name is re-added in the
        // order getQueryParameterNames gives. Repeated names collapse to one entry: the target key
        // gets the new value, and every other name keeps only its first value from
        // getQueryParameter.
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String queryName : uri.getQueryParameterNames()) {
            if (key.equals(queryName)) {
                builder.appendQueryParameter(queryName, value);
            } else {
                builder.appendQueryParameter(queryName, uri.getQueryParameter(queryName));
            }
        }
        return builder.build();
    }

}
