/*
 * Mutable debug switches kept in one shared instance; WeaverDev replaces it from JSON in storage
 * and writes it back with Gson, so field names act as stored keys.
 */
package com.meituan.android.common.weaver.dev;

import android.support.annotation.Keep;

@Keep
public class FFPDebugConfig {
    public static FFPDebugConfig sConfig = new FFPDebugConfig();
    public boolean correctFFP;
    public boolean fullSample;
    public boolean logVerbose;
    public boolean showForeground;
    public String tracker;
    public boolean show18Grids;
    public boolean blankPic = false;
    public boolean blankDebug = false;
}
