/*
 * Hosts the work page in a JsBridgeWebView built in code, loads an index URL taken from online
 * configuration, and swaps to an inflated error view when that URL fails. PageClient sets
 * loadFailed whenever an error or HTTP error concerns a URL containing indexUrl, and
 * onPageFinished turns that flag into the error view while hiding the web view. A tap on the error
 * view reloads the page and shows the web view again. ChromeClient routes JavaScript prompts to
 * the bridge and file chooser requests to capture tasks kept in fileChooser. onDestroy detaches
 * and destroys the web view, then sets the field to null, which later callbacks check.
 */
package com.meituan.banma.starfire.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.fragment.BaseFragment;
import com.meituan.banma.starfire.jsbridge.JsBridgeWebView;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.jsbridge.JsMessageHandler;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.log.LogUploader;
import com.meituan.banma.starfire.monitor.WebPageMonitor;
import com.meituan.banma.starfire.ui.media.PictureCaptureTask;
import com.meituan.banma.starfire.ui.media.SingleUriCapture;
import com.meituan.banma.starfire.ui.media.UriArrayCapture;
import com.meituan.banma.starfire.utility.CookieUtils;
import com.meituan.banma.starfire.utility.DateUtils;
import com.meituan.banma.starfire.utility.ThreadUtils;

public class WorkPageDegradeFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.content_root)
    FrameLayout contentRoot;

    /**
     * Looked up in initWebView and inflated by showErrorView on the first error.
     */
    private ViewStub errorStub;
    private JsBridgeWebView webView;
    /**
     * Null until the first error; after that the same view is reused and only switched between
     * visible and gone.
     */
    private View errorView;
    /**
     * Holds the most recent capture task started by ChromeClient, replacing any earlier one.
     */
    private PictureCaptureTask fileChooser;
    /**
     * Set by loadIndexUrl. The error callbacks test failing URLs with contains against this full
     * string, query included.
     */
    private String indexUrl;
    // 首页加载出错时置位，页面加载结束后展示错误页
    private boolean loadFailed = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_work_page;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebView();
    }

    @Override
    public void onClick(View v) {
        // Only the error view has this listener, so errorView exists here. loadFailed was already
        // cleared in onPageFinished, so errors from this reload can set it again.
        webView.reload();
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void initWebView() {
        // Runs from onActivityCreated, after the layout exists, so the error stub can be found in
        // it.
        errorStub = (ViewStub) getView().findViewById(R.id.load_error_stub);
        webView = new JsBridgeWebView(getContext());
        // Index 0 makes the web view the first child of contentRoot, so the FrameLayout draws it
        // below any other children.
        contentRoot.addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new PageClient());
        // The web view itself is passed as the chrome client's JsMessageHandler, so prompts from
        // the page reach the bridge.
        webView.setWebChromeClient(new ChromeClient(webView));
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // The web view is forced to software layer rendering only when Build.DEVICE equals this
        // literal name.
        if (Build.DEVICE.equals("vbox86p")) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Mixed content mode exists only from API 21; compatibility mode lets some insecure
        // content load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        DateUtils.configureWebSettings(webSettings);

        ((MainActivity) getActivity()).initJsHandlers(webView);
        // The first load starts only after the settings, both clients and the activity's
        // JavaScript handlers are in place.
        loadIndexUrl();
    }

    public void loadIndexUrl() {
        // The URL is rebuilt from the online configuration on each call, so a changed base URL
        // takes effect on the next load; the result has the form
        // "<base>/app/sfHome/index?<query>".
        indexUrl = ConfigRegistry.getInstance().getOnlineConfiguration().url + "/app/sfHome/index";
        indexUrl = indexUrl + "?" + AppInfo.getInfoQuery();
        Logger.info("banma_tag", "WorkPageFragment.loadIndexUrl: " + indexUrl);
        webView.loadUrl(indexUrl);
    }

    @Override
    public void onDestroy() {
        Logger.info("banma_tag", "WorkPageFragment.onDestroy");
        // Teardown order is detach from the parent, stop loading, turn off JavaScript, clear
        // content and children, destroy, then null the field, so a pending injectJsBridge runnable
        // sees null and skips.
        if (webView != null) {
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void prepareBackground() {
        // Cookies are flushed off the UI thread after every finished page.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                CookieUtils.flushCookies();
            }
        });
    }

    private void showErrorView() {
        // A ViewStub can be inflated only once, so inflation happens on the first call only and
        // later calls just make the stored view visible.
        if (errorView == null && errorStub != null) {
            errorView = errorStub.inflate();
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(this);
            // The upload_log child has its own listener, so a tap on it uploads logs instead of
            // reaching the error view's reload handler.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUploader.getInstance().uploadLogs(getContext());
                }
            };
            errorView.findViewById(R.id.upload_log).setOnClickListener(listener);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Connects page JavaScript and file inputs to native code; when bridge is null, prompts fall
     * back to default handling.
     */
    public class ChromeClient extends WebChromeClient {
        JsMessageHandler bridge;

        ChromeClient(JsMessageHandler bridge) {
            this.bridge = bridge;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // API 21+ path that returns several URIs; returning true tells the WebView that the
            // capture task will answer the callback.
            fileChooser = new UriArrayCapture(getActivity(), filePathCallback);
            fileChooser.startCapture();
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            chooseFile(uploadFile);
        }


        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            chooseFile(uploadFile);
        }

        /**
         * Both openFileChooser overloads end here and start a single-URI capture.
         */
        void chooseFile(ValueCallback<Uri> callback) {
            fileChooser = new SingleUriCapture(getActivity(), callback);
            fileChooser.startCapture();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks the console message as handled once it is logged.
            super.onConsoleMessage(consoleMessage);
            Logger.info("banma_tag", "onConsoleMessage. message:" + consoleMessage.message());
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // A prompt whose message the bridge accepts is confirmed with no value and consumed;
            // any other prompt gets the default handling.
            if (bridge != null && bridge.handleMessage(message)) {
                result.confirm();
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Routes special URL schemes, reports page start and errors to the monitor, and records
     * whether the index URL failed.
     */
    public class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            Logger.debug("banma_tag", "shouldOverrideUrlLoading=, ", uri);
            // Links with this custom scheme never load. Only the case-insensitive command "reload"
            // after the scheme does anything: "...://Reload" reloads the view, and any other
            // command is dropped.
            if (uri.startsWith("starfire://")) {
                if ("reload".equals(uri.substring("starfire://".length()).toLowerCase())) {
                    view.reload();
                }

                return true;
            }

            // tel: and mailto: links open the dialer or a mail app. A failure such as no matching
            // activity is only logged, and the link is still consumed.
            if (uri.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(uri));
                    startActivity(intent);
                } catch (Exception ex) {
                    Logger.info("banma_tag", Log.getStackTraceString(ex));
                }
                return true;
            }

            if (uri.startsWith("mailto:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                    startActivity(intent);
                } catch (Exception ex) {
                    Logger.info("banma_tag", Log.getStackTraceString(ex));
                }
                return true;
            }

            // Every other URL loads in this web view.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebPageMonitor.reportPageStart(1);
            super.onPageStarted(view, url, favicon);
            Logger.info("banma_tag", "onPageStarted=", url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.info("banma_tag", "onPageFinished=", url);
            // Runs for every finished page, including one that failed.
            prepareBackground();

            // The flag is cleared here, so one failure shows the error view once, with the web
            // view hidden behind it.
            if (loadFailed) {
                loadFailed = false;
                showErrorView();
                webView.setVisibility(View.GONE);
            }
            // Posted to the UI thread and checked for null, because onDestroy may have cleared
            // webView by the time it runs.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.injectJsBridge();
                    }
                }
            });
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // request.getUrl is used only from API 21. The check uses contains, so any longer URL
            // that includes indexUrl also counts; a null indexUrl throws inside the try and is
            // logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    if (request.getUrl().toString().contains(indexUrl)) {
                        loadFailed = true;
                    }
                    Logger.error("banma_tag", "onReceivedError, request=", request.getUrl(), "error=>", error);
                } catch (Exception e) {
                    Logger.info("banma_tag", "onReceivedError, exception=" + e.getMessage());
                }
            } else {
                Logger.error("banma_tag", "onReceivedError, ", error);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older error callback: it reports to the monitor first, then applies the same index
            // URL check, and any exception from a null failingUrl or indexUrl is ignored.
            WebPageMonitor.reportPageError(errorCode, failingUrl, 1);
            super.onReceivedError(view, errorCode, description, failingUrl);
            try {
                if (failingUrl.contains(indexUrl)) {
                    loadFailed = true;
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            try {
                // request.getUrl is read only from API 21; below that the request is just logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //如果请求的url与当前加载的url一样，则处理
                    if (request.getUrl() != null && request.getUrl().toString().contains(indexUrl)) {
                        loadFailed = true;
                    }
                    Logger.info("banma_tag", String.format("onReceivedHttpError, %d, %s", errorResponse.getStatusCode(), request.getUrl().toString()));
                } else {
                    Logger.error("banma_tag", "onReceivedHttpError", request);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            WebPageMonitor.reportSslError(error, 1);
            // Cancelling means the resource with the certificate error is not loaded.
            handler.cancel();
            Logger.error("banma_tag", "onReceivedSslError, ", error);
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            try {
                // Only a crashed renderer is handled: the whole activity is finished, or the web
                // view is torn down directly when there is no activity. Returning true tells the
                // system the app dealt with it, so the app process is not killed.
                if (detail.didCrash()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    } else if (webView != null) {
                        webView.removeAllViews();
                        webView.destroy();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
