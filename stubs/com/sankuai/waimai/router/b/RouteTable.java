package com.sankuai.waimai.router.b;

import android.text.TextUtils;

import com.sankuai.waimai.router.d.d;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the page router's path table: scheme://host/path mapped to an Activity class name.
 */
public class RouteTable {
    private final Map<String, Entry> entries = new HashMap<>();

    static class Entry {
        final String target;
        final boolean exported;

        Entry(String target, boolean exported) {
            this.target = target;
            this.exported = exported;
        }
    }

    static String key(String scheme, String host, String path) {
        String cleanPath = path == null ? "" : path;
        while (cleanPath.startsWith("/")) {
            cleanPath = cleanPath.substring(1);
        }
        return (scheme == null ? "" : scheme) + "://" + (host == null ? "" : host) + "/" + cleanPath;
    }

    /**
     * Registers an Activity class name for the path; a path registered twice is reported.
     */
    public void a(String scheme, String host, String path, Object target, boolean exported) {
        if (TextUtils.isEmpty(path) || target == null) {
            return;
        }
        String key = key(scheme, host, path);
        String className = target instanceof Class ? ((Class<?>) target).getName() : String.valueOf(target);
        if (entries.containsKey(key)) {
            d.c(new IllegalStateException("route registered twice: " + key));
        }
        entries.put(key, new Entry(className, exported));
    }

    Entry find(String scheme, String host, String path) {
        return entries.get(key(scheme, host, path));
    }
}
