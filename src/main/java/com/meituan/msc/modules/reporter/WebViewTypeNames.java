/*
 * Maps a web view type to its report name: null becomes "unknown", three types get fixed names,
 * and any other uses its enum name.
 */
package com.meituan.msc.modules.reporter;

import com.meituan.msc.modules.page.render.webview.WebViewSupport;

/**
 * The names reports give the web view engines.
 */
final class WebViewTypeNames {

    private WebViewTypeNames() {
    }

    static String toName(WebViewSupport.WebViewType type) {
        if (type == null) {
            return "unknown";
        }
        switch (type) {
            case CHROME:
                return "chrome";
            case MT_WEB_VIEW:
                return "mtwebview";
            case MT_WEB_VIEW_SYSTEM:
                return "mtwebview_system";
            default:
                // Other constants use their enum name in lower case, so a constant FOO_BAR becomes
                // "foo_bar".
                return type.name().toLowerCase();
        }
    }
}
