package com.meituan.banma.base.common.ui.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.ui.BaseActivity;
import com.meituan.banma.base.common.ui.ResIds;
import com.meituan.banma.base.common.ui.webview.monitor.WebViewErrorReporter;
import com.meituan.banma.base.common.utils.ToastUtil2;
import com.meituan.banma.base.common.utils.UuidUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 如果需要拦截某个url，扩展 handleUrlLoading 方法
 */
public class BaseWebViewActivity extends BaseActivity {
    /**
     * The parsed scheme is lowercased before it is compared with this list. A match is opened with
     * ACTION_VIEW and never reaches the WebView. This check runs first, so an "imeituan" link is
     * handled here and never by the prefix list below.
     */
    private static final List<String> externalSchemes = new ArrayList<>(Arrays.asList("imeituan", "tel", "geo", "mailto"));
    /**
     * These are case-sensitive prefixes of the whole URL string. They are checked only for links
     * that start with neither "http:" nor "https:".
     */
    private static final String[] appSchemePrefixes = new String[]{"weixin:", "imeituan"};

    protected WebView webView;
    protected LinearLayout webViewContainer;
    protected ProgressBar progressBar;
    protected View centerProgress;

    /**
     * Last URL seen by shouldOverrideUrlLoading, onPageStarted or onPageFinished. It is saved in
     * onSaveInstanceState and reloaded in onRestoreInstanceState.
     */
    protected String currentUrl;

    @Override
    @SuppressLint("WebViewUse")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResIds.layout.base_activity_webview);

        webViewContainer = (LinearLayout) findViewById(ResIds.id.ll_webview_container);
        progressBar = (ProgressBar) findViewById(ResIds.id.top_progress);
        // Any exception while creating or configuring the WebView shows a toast and finishes the
        // activity before setupToolbar runs. webView may then be null or only partly set up, which
        // is why later code checks it for null.
        try {
            webView = new WebView(this);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webViewContainer.addView(webView);

            centerProgress = findViewById(ResIds.id.center_progress);

            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setWebViewClient(new UrlWebViewClient());

            webView.getSettings().setAllowFileAccess(false);
            webView.setDownloadListener(new DownloadStarter());
        } catch (Exception e) {
            Logger.error(BaseWebViewActivity.class.getSimpleName(), Log.getStackTraceString(e));
            ToastUtil2.showToast(this, "打开界面失败,请稍后重试[10]", true);
            hideProgress();
            finish();
            return;
        }

        setupToolbar();
    }

    protected void setupToolbar() {
        if (getToolbar() == null) {
            return;
        }

        // 用关闭图标作为 logo，点击后关闭页面
        getToolbar().setLogo(ResIds.drawable.base_web_view_close);
        // The content description set here is the exact text searched for on the next lines. If
        // the two strings differ, no click listener is attached and the logo does nothing.
        getToolbar().setLogoDescription("close");
        ArrayList<View> views = new ArrayList<>();
        getToolbar().findViewsWithText(views, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (views.size() > 0) {
            views.get(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", currentUrl);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved URL may be null, for example before any page started. In that case loadUrl's
        // posted task returns without loading anything.
        showProgress();
        loadUrl(savedInstanceState.getString("url"));
    }

    @Override
    public void onDestroy() {
        // The WebView is taken out of its container and its child views are removed before
        // destroy(), and all of this happens before super.onDestroy.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first, but only if the subclass allows it and
        // there is history. Otherwise the activity handles back.
        if (this.canGoBackInWebView() && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void goBack() {
        // Sends the toolbar's back action through the same history check as the hardware back key.
        onBackPressed();
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100, both progress views are hidden. Values below 100 only move the bar; it is
            // made visible by onPageStarted or showProgress.
            if (newProgress == 100) {
                hideProgress();
            } else {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title is used only when the toolbar is enabled and the subclass supplies no
            // title of its own.
            if (BaseWebViewActivity.this.isToolbarEnabled() && TextUtils.isEmpty(getToolbarTitle()))
                setToolbarTitle(title);
        }
    }

    private class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                // Downloads are handed to whichever app handles ACTION_VIEW. Any failure, such as
                // no handler or a null URL, is silently ignored.
                Uri dwnload_file = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, dwnload_file);
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            // currentUrl is updated before any branch runs, so even links sent to other apps
            // become the saved URL.
            super.shouldOverrideUrlLoading(view, uri);

            Locale currentLocale = Locale.getDefault();

            currentUrl = uri;

            try {
                Uri urlUri = Uri.parse(uri);

                // A URL with no scheme skips every branch and goes straight to handleUrlLoading.
                // With the default true result, it is neither loaded nor reported.
                if (!TextUtils.isEmpty(urlUri.getScheme())) {
                    if (externalSchemes.contains(urlUri.getScheme().toLowerCase(currentLocale))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);
                        startActivity(intent);
                        return true;
                    }

                    // "app" is compared case-sensitively here, unlike the external scheme list.
                    if ("app".equals(urlUri.getScheme())) {
                        handleAppScheme(uri);
                    } else if (!uri.startsWith("http:") && !uri.startsWith("https:")) {
                        if (isLocalScheme(uri)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            // resolveActivity checks that some app can open the link before
                            // starting it. If none can, showWeixinMissing only shows a toast for
                            // weixin: links.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                showWeixinMissing(uri);
                            }
                            return true;
                        }
                        // Non-web schemes that match no prefix are reported and then fall through
                        // to handleUrlLoading.
                        WebViewErrorReporter.reportPageUrl(uri);
                    } else {
                        // http and https links are reloaded through loadUrl, so they get the trace
                        // header and the f parameter. The default handleUrlLoading then returns
                        // true, which stops the WebView from loading the same URL a second time by
                        // itself.
                        loadUrl(uri);
                    }
                }
            } catch (Exception ignored) {
            }

            // An exception in any branch above, such as no activity for an external scheme, also
            // lands here. The hook's result tells the WebView whether to skip its own load.
            return handleUrlLoading(view, uri);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            reportPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            currentUrl = url;
            hideProgress();

            // Runs after the progress views are hidden, so subclass code sees the finished state.
            onPageLoaded(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            reportReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            reportSslError(view, handler, error);
        }

        private void handleAppScheme(String uri) {
            if (uri.contains("app://close")) {
                finish();
            }
        }
    }

    /**
     * These three report hooks forward to WebViewErrorReporter. Subclasses may override them to
     * add to or replace the reporting.
     */
    protected void reportPageStarted(WebView view, String url, Bitmap favicon) {
        WebViewErrorReporter.startPage(url);
    }

    protected void reportReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebViewErrorReporter.reportHttpError(errorCode, failingUrl);
    }

    protected void reportSslError(WebView view, SslErrorHandler handler, SslError error) {
        WebViewErrorReporter.reportSslError(error);
    }

    private boolean isLocalScheme(String uri) {
        for (String scheme : appSchemePrefixes) {
            if (uri.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    private void showWeixinMissing(String uri) {
        if (uri.startsWith("weixin:")) {
            ToastUtil2.showToast(this, "本机未安装微信，请选择其他支付方式", true);
        }
    }

    /**
     * The load is posted to the WebView's message queue, so it runs after the current callback
     * returns. The task checks webView and url again because either may be null by then.
     */
    protected void loadUrl(String url) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null || url == null) {
                        return;
                    }

                    showProgress();

                    Map<String, String> headersMap = new HashMap<>();
                    // Each load gets a fresh M-TraceId header.
                    headersMap.put("M-TraceId", UuidUtil.generateId());

                    webView.loadUrl(normalizeUrl(url), headersMap);
                }
            });
        }
    }

    // 缺少 scheme 时补 http，http 链接追加 f=android 参数
    protected String normalizeUrl(String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.parse("http://" + url);
        }
        Uri.Builder builder = uri.buildUpon();

        if ("http".equalsIgnoreCase(uri.getScheme())) {
            if (!"android".equals(uri.getQueryParameter("f"))) {
                builder.appendQueryParameter("f", "android");
            }
        }

        return builder.toString();
    }

    protected void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (centerProgress != null) {
            centerProgress.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (centerProgress != null) {
            centerProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Whatever this returns becomes shouldOverrideUrlLoading's result. The default true keeps the
     * WebView from navigating by itself, so pages load only through loadUrl.
     */
    protected boolean handleUrlLoading(WebView view, String url) {
        return true;
    }

    protected void onPageLoaded(WebView view, String url) {
        //NOTE 用于子 Activity 实现页面加载完毕后的处理
    }

    protected boolean canGoBackInWebView() {
        //NOTE 子 Activity 可覆写，决定返回键是否先在 WebView 内后退
        return true;
    }
}
