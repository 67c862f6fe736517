package com.meituan.android.common.horn;

import android.content.Context;

/**
 * State shared with the first-generation client: the app context that both generations read.
 */
public class InnerHorn {

    public static volatile Context context;

    public static volatile HornConfiguration config;

    public static volatile boolean isDebug;
}
