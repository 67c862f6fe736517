package com.sankuai.titans.protocol.utils;

import com.sankuai.titans.adapter.base.AppTitansAdapter;

/**
 * Holds the app's Titans adapter once the app has installed it.
 */
public class TitansAdapterHolder {

    private static volatile AppTitansAdapter adapter;

    public static void setAdapter(AppTitansAdapter titansAdapter) {
        adapter = titansAdapter;
    }

    public static AppTitansAdapter getAdapter() {
        return adapter;
    }
}
