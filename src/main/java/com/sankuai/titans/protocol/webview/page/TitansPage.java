package com.sankuai.titans.protocol.webview.page;

/**
 * A page of the container: its configuration and the fragment that shows it.
 */
public interface TitansPage {

    Config getConfig();

    TitansFragment getFragment();

    interface Config {
        /** The user agent the page asks for; empty for the web view's own. */
        String getUserAgent();
    }
}
