package com.meituan.msc.modules.page.render.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.modules.page.render.RendererView;

/**
 * The view a WebView-rendered page shows: it holds the page's web view, whichever engine backs
 * it.
 */
public class MSCWebView extends FrameLayout implements RendererView {

    private final IWebView webView;

    public MSCWebView(Context context, IWebView webView) {
        super(context);
        this.webView = webView;
        addView(webView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public IWebView getIWebView() {
        return webView;
    }

    @Override
    public View getWebView() {
        return webView.getView();
    }
}
