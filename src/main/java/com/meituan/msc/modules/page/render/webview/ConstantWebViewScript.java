/*
 * Wraps a fixed script string as a WebViewSession that has no page URL, returns the script as its
 * title, never reports ready and releases nothing.
 */
package com.meituan.msc.modules.page.render.webview;

public class ConstantWebViewScript extends WebViewSession {

    private final String script;

    private ConstantWebViewScript(String script) {
        this.script = script;
    }

    @Override
    public String buildPageUrl(boolean needTrace) {
        return null;
    }

    @Override
    public String buildPageTitle(boolean needTrace) {
        return this.script;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void release() {

    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static WebViewSession create(String script) {
        return new ConstantWebViewScript(script);
    }
}
