package com.dianping.c.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for the base library's debug check (seen under its shortened name): a(context) tells
 * whether the app runs as a debuggable build.
 */
public class a_2 {

    public static boolean a(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
