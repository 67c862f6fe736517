/*
 * URL string helpers built on android.net.Uri. They add missing query parameters, read parameters
 * into a map, extract host and path, join two segments with one slash, strip named parameters by
 * regex, and trim one slash at each end. joinUrl passes its result to appendQueryParams.
 */
package com.meituan.banma.base.net.util;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlUtils {
    public static String appendQueryParams(@NonNull String url, @NonNull Map<String, String> params) {
        //1. params有一部分为null的要remove （string is empty 或者 null调remove）
        //2. url里面没有的参数加上去，一样的不改
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }

        //!!! Remove empty
        ParamMapUtils.removeEmpty(params);

        // The caller's own map goes to removeEmpty, so whatever removeEmpty drops is gone from the
        // caller's map as well. If nothing is left, the url comes back untouched.
        if (params.isEmpty()) {
            return url;
        }

        //Parse url to Uri
        Uri urlUri = Uri.parse(url);

        //Init a Uri builder
        Uri.Builder builder = urlUri.buildUpon();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = urlUri.getQueryParameter(entry.getKey());
            // A key already in the url with a non-empty value is kept, but a key that is present
            // with an empty value is appended again. For example, a?x= with {x:1} gives a?x=&x=1,
            // and h/p?a=1 with {a:2, b:3} gives h/p?a=1&b=3.
            if (TextUtils.isEmpty(value)) {
                //!!! 将所有没有的 Key 加到Url里面
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder.build().toString();
    }

    @Nullable
    public static Map<String, String> parseQueryParams(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri urlUri = Uri.parse(url);
        Set<String> queryParameterNameSet = urlUri.getQueryParameterNames();
        if (queryParameterNameSet == null || queryParameterNameSet.isEmpty()) {
            return null;
        }

        Map<String, String> paramsMap = new HashMap<>();
        for (String key : queryParameterNameSet) {
            // getQueryParameter returns the first value, so a=1&a=2 maps a to 1.
            paramsMap.put(key, urlUri.getQueryParameter(key));
        }
        return paramsMap;
    }

    public static String getHostAndPath(@NonNull String url) {
        try {
            Uri urlUri = Uri.parse(url);
            String host = urlUri.getHost();
            String path = urlUri.getPath();
            if (host == null || path == null) {
                return url;
            }
            return host + path;
        } catch (Exception e) {

        }
        return url;
    }

    public static String getPath(@NonNull String url) {
        try {
            Uri urlUri = Uri.parse(url);
            // May return null when the url has no path; the input url is returned only if parsing
            // throws.
            return urlUri.getPath();
        } catch (Exception e) {

        }
        return url;
    }

    /**
     * 用单个"/"拼接front和back，再追加params中url没有的参数
     */
    public static @Nullable String joinUrl(@NonNull String front, @Nullable String back, @Nullable Map<String, String> params) {
        if (TextUtils.isEmpty(front)) {
            return null;
        }

        if (TextUtils.isEmpty(back)) {
            // An empty back returns front as it is, without appending params.
            return front;
        }

        // Exactly one slash joins the two parts: a/ with /b and a with b both give a/b.
        if (front.endsWith("/")) {
            if (back.startsWith("/")) {
                front = front + back.substring(1);
            } else {
                front = front + back;
            }
        } else {
            if (back.startsWith("/")) {
                front = front + back;
            } else {
                front = front + "/" + back;
            }
        }

        // A null params map makes appendQueryParams return the joined url unchanged.
        return appendQueryParams(front, params);
    }

    public static String removeQueryParams(String url, String... params) {
        String result = url;
        for (String p : params) {
            String name = Pattern.quote(p);
            // The first pattern drops a later &name=value; the second drops name=value right after
            // ?, together with its trailing &. For example, removing a from u?a=1&b=2 gives u?b=2,
            // and removing it from u?a=1 gives u?. Pattern.quote keeps the name literal, and the =
            // keeps ab from matching a.
            result = result.replaceAll("&" + name + "=[^&]*", "");
            result = result.replaceAll("(?<=\\?)" + name + "=[^&]*&?", "");
        }
        return result;
    }

    public static String trimSlashes(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // The length checks leave a lone / intact and strip at most one slash per end, so /a/b/
        // gives a/b and // gives /.
        if ((url.length() > 1) && url.startsWith("/")) {
            url = url.substring(1);
        }

        if ((url.length() > 1) && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
