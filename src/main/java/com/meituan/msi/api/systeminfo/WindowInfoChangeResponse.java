package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The window of the page as getWindowInfo and onWindowInfoChange report it; sizes in dp (px
 * divided by pixelRatio).
 */
@MsiSupport
public class WindowInfoChangeResponse {
    public float pixelRatio;
    public int screenWidth;
    public int screenHeight;
    public int windowWidth;
    public int windowHeight;
    public int statusBarHeight;
    public String orientation;
    public WindowInfoMt _mt;

    /**
     * What the platform adds: the navigation (soft menu) bar, the full window height and the font
     * scales.
     */
    @MsiSupport
    public static class WindowInfoMt {
        public boolean softMenuBarEnabled;
        public int softMenuBarHeight;
        public int realWindowHeight;
        public float screenFontScale;
        public float windowFontScale;
        public float windowPixelRatio;
    }
}
