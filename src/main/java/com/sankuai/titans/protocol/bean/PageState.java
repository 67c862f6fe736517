package com.sankuai.titans.protocol.bean;

/**
 * Whether the page is shown and whether the app is in the foreground.
 */
public class PageState {
    public boolean appear;
    public boolean foreground;

    public PageState(boolean appear, boolean foreground) {
        this.appear = appear;
        this.foreground = foreground;
    }
}
