package com.sankuai.xm.imui.theme;

/**
 * The colours of the chat screen.
 */
public interface ITheme {
    int getTitleBarColor();

    int getBackgroundColor();
}
