package com.meituan.banma.base.common;

/**
 * App-wide settings filled in by AppContext.init; 0 until then.
 */
public class AppConfig {
    public static int appType;
    /**
     * 1 is crowdsource, anything else homebrew.
     */
    public static int distributionType;
    public static int screenWidth;
}
