package com.meituan.msc.common.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Page paths of a mini-program: "pages/a/index?x=1" is the path "pages/a/index" and the query "x=1".
 */
public class PathUtils {

    /**
     * The path without its query.
     */
    public static String getPurePath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.indexOf('?');
        return index >= 0 ? path.substring(0, index) : path;
    }

    /**
     * The path the page configs are keyed by: the pure path without a leading "/".
     */
    public static String getPagePath(String path) {
        String purePath = getPurePath(path);
        if (purePath == null) {
            return null;
        }
        while (purePath.startsWith("/")) {
            purePath = purePath.substring(1);
        }
        return purePath;
    }

    /**
     * The pure path with one leading "/", as the app config keys pages.
     */
    public static String getAbsolutePath(String path) {
        String pagePath = getPagePath(path);
        if (pagePath == null) {
            return null;
        }
        return "/" + pagePath;
    }

    /**
     * Like getAbsolutePath, with a trailing ".html" dropped; empty for an empty path.
     */
    public static String normalizePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String absolutePath = getAbsolutePath(path);
        if (absolutePath.endsWith(".html")) {
            absolutePath = absolutePath.substring(0, absolutePath.length() - ".html".length());
        }
        return absolutePath;
    }

    /**
     * The path URL-encoded, to be put in a query; empty for null.
     */
    public static String formatPath(String path) {
        if (path == null) {
            return "";
        }
        try {
            return URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return path;
        }
    }

    public static String getQuery(String path) {
        if (path == null) {
            return null;
        }
        int index = path.indexOf('?');
        return index >= 0 ? path.substring(index + 1) : null;
    }

    /**
     * "a=1&b=x%20y" to {a: "1", b: "x y"}, in order; a name without "=" gets "".
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            String name = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            result.put(decode(name), decode(value));
        }
        return result;
    }

    public static JSONObject getQueryObject(String query) {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : parseQuery(query).entrySet()) {
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignored) {
            }
        }
        return object;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
