package com.dianping.titans.js;

import com.dianping.titansadapter.TitansAdapter;

/**
 * Holds the app's Titans adapter, which the adapter-backed KNB handlers call.
 */
public class AdapterHolder {

    private static volatile TitansAdapter adapter;

    public static TitansAdapter getAdapter() {
        return adapter;
    }

    public static void setAdapter(TitansAdapter titansAdapter) {
        adapter = titansAdapter;
    }
}
