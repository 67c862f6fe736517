/*
 * Resolves the user-agent string for a TitansPage. The page config's custom value comes first,
 * then the WebView settings' value, and an empty string if neither lookup gets that far.
 */
package com.sankuai.titans.protocol.webenv;

import android.text.TextUtils;

import com.sankuai.titans.protocol.webview.TitansWebView;
import com.sankuai.titans.protocol.webview.page.TitansFragment;
import com.sankuai.titans.protocol.webview.page.TitansPage;

public class UserAgentUtils {

    /**
     * Any exception is swallowed, leaving whatever value was already assigned. A null or empty
     * config value falls back to the WebView lookup.
     */
    public static String getUserAgent(TitansPage page) {
        String userAgent = "";
        try {
            if (page != null && page.getConfig() != null) {
                userAgent = page.getConfig().getUserAgent();
            }
            //如果没有设置自定义UA那么返回系统UA
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = getUserAgentFromWebView(page);
            }
        } catch (Exception e) {
            //ignore
        }
        return userAgent;
    }

    /**
     * Walks from page to fragment to web view to settings, returning an empty string at the first
     * null link.
     */
    private static String getUserAgentFromWebView(TitansPage page) {
        String userAgent = "";
        try {
            if (page == null) {
                return userAgent;
            }
            TitansFragment fragment = page.getFragment();
            if (fragment != null) {
                TitansWebView webView = fragment.getWebView();
                if (webView != null && webView.getSettings() != null) {
                    userAgent = webView.getSettings().getUserAgentString();
                }
            }
        } catch (Exception e) {
            //catch its all
        }
        return userAgent;
    }
}
