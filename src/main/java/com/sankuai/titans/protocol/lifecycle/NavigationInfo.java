package com.sankuai.titans.protocol.lifecycle;

/**
 * A navigation of a page's web view: the url it goes to and whether it reloads the current one.
 */
public class NavigationInfo {
    private final String url;
    private final boolean reload;

    public NavigationInfo(String url, boolean reload) {
        this.url = url;
        this.reload = reload;
    }

    public String getUrl() {
        return url;
    }

    public boolean isReload() {
        return reload;
    }
}
