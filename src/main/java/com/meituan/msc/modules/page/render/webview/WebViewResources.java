package com.meituan.msc.modules.page.render.webview;

/**
 * The resources a web view page of a mini-program loads from its packages.
 */
public class WebViewResources {

    /**
     * A resource of the page could not be made ready.
     */
    public static class WebViewException extends Exception {

        public WebViewException(String message) {
            super(message);
        }
    }
}
