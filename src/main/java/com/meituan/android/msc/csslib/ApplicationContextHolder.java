/*
 * Holds one static application Context, obtained from whatever Context is passed in, for code in
 * this package to read back.
 */
package com.meituan.android.msc.csslib;

import android.content.Context;

public class ApplicationContextHolder {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context getAppContext() {
        return appContext;
    }
}
