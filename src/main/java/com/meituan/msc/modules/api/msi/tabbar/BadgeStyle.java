/*
 * Holds a tab bar badge's style. Every field starts at its matching DEFAULT_ constant, so a new
 * instance carries those defaults until fields are assigned.
 */
package com.meituan.msc.modules.api.msi.tabbar;

import android.support.annotation.Keep;

@Keep
public class BadgeStyle {
    public static final int DEFAULT_BORDER_SIZE = 0;
    public static final String DEFAULT_BORDER_COLOR = "#ffffff";
    /**
     * The constant's name marks this negative value as no radius set, and borderRadius starts with
     * it.
     */
    public static final int DEFAULT_NOT_SET_BORDER_RADIUS = -1;
    public static final String DEFAULT_BACKGROUND_COLOR = "#ff0000";
    public static final int DEFAULT_FONT_SIZE = 10;
    public static final String DEFAULT_FONT_WEIGHT = "normal";
    public static final String DEFAULT_COLOR = "#ffffff";
    public static final int DEFAULT_HEIGHT = 12;
    public static final int DEFAULT_WIDTH = -2;
    public int borderSize = DEFAULT_BORDER_SIZE;
    public String borderColor = DEFAULT_BORDER_COLOR;
    public int borderRadius = DEFAULT_NOT_SET_BORDER_RADIUS;
    public String backgroundColor = DEFAULT_BACKGROUND_COLOR;
    public int fontSize = DEFAULT_FONT_SIZE;
    public String fontWeight = DEFAULT_FONT_WEIGHT;
    public String color = DEFAULT_COLOR;
    public int height = DEFAULT_HEIGHT;
    public int width = DEFAULT_WIDTH;
    /**
     * This field has no initializer, so it stays null until assigned; an Offset's x and y start at
     * 0.
     */
    public Offset offset;

    public static class Offset {
        public int x;
        public int y;
    }
}
