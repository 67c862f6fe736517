package com.sankuai.titans.protocol.utils;

import com.sankuai.titans.adapter.base.g;

/**
 * Holds the app's Titans adapter once the app has installed it.
 */
public class q {

    private static volatile g adapter;

    public static void a(g titansAdapter) {
        adapter = titansAdapter;
    }

    public static g a() {
        return adapter;
    }
}
