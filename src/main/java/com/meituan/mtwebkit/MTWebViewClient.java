package com.meituan.mtwebkit;

/**
 * Page-load events of an {@link MTWebView}; a subclass overrides the ones it needs.
 */
public class MTWebViewClient {

    public void onPageFinished(MTWebView view, String url) {
    }

    public void onReceivedError(MTWebView view, int errorCode, String description, String failingUrl) {
    }
}
