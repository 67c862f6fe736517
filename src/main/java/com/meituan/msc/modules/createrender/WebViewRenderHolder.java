/*
 * Static holder of the WebView renderer listener that create-render tasks check before deciding to
 * wait.
 */
package com.meituan.msc.modules.createrender;

import com.meituan.msc.modules.page.render.webview.RenderStateListener;

public class WebViewRenderHolder {
    private static RenderStateListener webViewRenderer;

    public static RenderStateListener getWebViewRenderer() {
        return webViewRenderer;
    }
}
