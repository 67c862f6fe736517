package com.sankuai.titans;

import android.util.Log;

/**
 * Reports errors of the Titans container's parts, with the page they happened on.
 */
public class TitansReporter {

    private static final TitansReporter INSTANCE = new TitansReporter();

    public static TitansReporter getInstance() {
        return INSTANCE;
    }

    public void reportError(String source, String url, Throwable error) {
        Log.e("TitansReporter", source + " on " + url, error);
    }
}
