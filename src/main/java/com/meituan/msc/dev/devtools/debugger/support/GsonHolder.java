/*
 * Lazily creates one Gson instance; the synchronized getter makes sure concurrent first calls
 * build only one.
 */
package com.meituan.msc.dev.devtools.debugger.support;

import com.google.gson.Gson;

public class GsonHolder {
    private static Gson gson = null;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
