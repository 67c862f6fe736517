package com.sankuai.titans.protocol.webview.page;

import com.sankuai.titans.protocol.webview.TitansWebView;

/**
 * The fragment that shows a page in its web view.
 */
public interface TitansFragment {

    TitansWebView getWebView();
}
