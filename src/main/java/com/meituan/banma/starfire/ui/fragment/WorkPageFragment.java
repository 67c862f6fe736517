/*
 * Hosts the work home page in a WebView that it builds itself, adds error handling and a JS
 * bridge, and tears the view down on destroy. onActivityCreated calls initWebView, which adds the
 * view, installs the two client classes, registers the host activity's JS handlers and loads
 * indexUrl. Error callbacks set loadFailed when the failing URL contains indexUrl. onPageFinished
 * then swaps in the error view, which reloads the page when tapped. Each finished page also syncs
 * cookies on a single background thread and re-injects the bridge. A RefreshPageEvent reloads the
 * index URL.
 */
package com.meituan.banma.starfire.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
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

import com.meituan.banma.starfire.AppCommonParams;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.common.event.BusEvents.RefreshPageEvent;
import com.meituan.banma.starfire.common.fragment.BaseFragment;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.jsbridge.JsBridgeWebView;
import com.meituan.banma.starfire.jsbridge.JsMessageHandler;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.log.LogUploader;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.ui.media.PictureCaptureTask;
import com.meituan.banma.starfire.ui.media.SingleUriCapture;
import com.meituan.banma.starfire.ui.media.UriArrayCapture;
import com.meituan.banma.starfire.utility.DateUtils;
import com.meituan.banma.starfire.utility.ThreadUtils;
import com.squareup.otto.Subscribe;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkPageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled in by WorkPageFragment_ViewBinding; the WebView is inserted into this layout.
     */
    @BindView(R.id.content_root)
    FrameLayout contentRoot;

    /**
     * Created in initWebView and set to null in onDestroy.
     */
    private JsBridgeWebView webView;

    /**
     * Inflated at most once, by showErrorView.
     */
    private ViewStub errorStub;

    private View errorView;

    /**
     * Reassigned by each loadIndexUrl call; the error callbacks compare failing URLs against the
     * current value.
     */
    private String indexUrl;

    /**
     * Set by the error callbacks and consumed, meaning reset, by the next onPageFinished.
     */
    private boolean loadFailed = false;

    /**
     * Holds the capture task for the latest file-chooser request; a new request replaces it.
     */
    private PictureCaptureTask fileChooser;

    /**
     * A single thread, so cookie syncs run in order. It is shut down in onDestroy and recreated on
     * demand by syncCookies.
     */
    private ExecutorService cookieExecutor = Executors.newSingleThreadExecutor();

    private void initWebView() {
        // Requires the fragment's view to exist, which holds from onActivityCreated on.
        errorStub = (ViewStub) getView().findViewById(R.id.load_error_stub);

        webView = new JsBridgeWebView(getContext());
        // Index 0 places the WebView beneath the layout's other children, so an inflated error
        // view draws on top of it.
        contentRoot.addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WorkPageWebClient());
        // The WebView itself is passed as the JsMessageHandler, so JS prompts go to its
        // handleMessage.
        webView.setWebChromeClient(new WorkPageChromeClient(webView));

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // On devices whose Build.DEVICE is "vbox86p", the WebView renders with a software layer
        // instead of the hardware one.
        if (android.os.Build.DEVICE.equals("vbox86p")) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist only from API 21; compatibility mode lets some insecure
            // content load inside secure pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        DateUtils.configureWebSettings(webSettings);

        ((MainActivity) getActivity()).initJsHandlers(webView);

        loadIndexUrl();
    }

    private void syncCookies() {
        // submit on a shut-down executor throws RejectedExecutionException, so a fresh executor
        // replaces it first.
        if (cookieExecutor.isShutdown()) {
            cookieExecutor = Executors.newSingleThreadExecutor();
        }
        cookieExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Below API 21, cookies are written out through CookieSyncManager.sync; from API
                // 21, CookieManager.flush does it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            }
        });
    }

    private void showErrorView() {
        // ViewStub.inflate works only once, so the stub is inflated only while errorView is still
        // null. If the stub was not found, no error view is ever shown.
        if (errorView == null && errorStub != null) {
            //初始化错误页面
            errorView = errorStub.inflate();
            errorView.setVisibility(View.VISIBLE);
            // Tapping the error view goes to onClick, which reloads the page.
            errorView.setOnClickListener(this);
            errorView.findViewById(R.id.upload_log).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUploader.getInstance().uploadLogs(getContext());
                }
            });
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_work_page;
    }

    public void loadIndexUrl() {

        indexUrl = ConfigRegistry.getInstance().getOnlineConfiguration().url + "/page/app/sfHome/index.shtml";
        // The URL is the online configuration's url, then the sfHome path, "?" and the common
        // query string.
        indexUrl = indexUrl + "?" + AppCommonParams.toQueryString();
        Logger.info("banma_tag", "WorkPageFragment.loadIndexUrl: " + indexUrl);
        webView.loadUrl(indexUrl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebView();
    }

    @Override
    public void onClick(View v) {
        webView.reload();
        // errorView is non-null here because this listener is set only on the inflated error view.
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        Logger.info("banma_tag", "WorkPageFragment.onDestroy");
        if (webView != null) {
            // The WebView is detached and its loading stopped before destroy, and JavaScript is
            // turned off first so no script runs during teardown.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Any sync already queued still runs, but new submissions need syncCookies to recreate the
        // executor.
        cookieExecutor.shutdown();
        super.onDestroy();
    }

    public class WorkPageChromeClient extends WebChromeClient {

        JsMessageHandler jsPromptHandler;

        /**
         * The handler receives JS prompt messages before the default prompt handling.
         */
        WorkPageChromeClient(JsMessageHandler jsPromptHandler) {
            this.jsPromptHandler = jsPromptHandler;
        }

        void openFileChooserCallback(ValueCallback<Uri> uploadMsg) {
                fileChooser = new SingleUriCapture(getActivity(), uploadMsg);
                fileChooser.startCapture();
            }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks the message as handled after it is written to the log.
            super.onConsoleMessage(consoleMessage);
            Logger.info("banma_tag", "onConsoleMessage. message:" + consoleMessage.message());
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            boolean isSucc = false;
            // When the handler accepts the message, the prompt is confirmed at once and no dialog
            // appears. Otherwise WebChromeClient's default applies.
            if (jsPromptHandler != null && jsPromptHandler.handleMessage(message)) {
                result.confirm();
                isSucc = true;
            } else {
                isSucc = super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return isSucc;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Used from API 21. Returning true means this fragment now owns filePathCallback, and
            // the capture task must answer it.
            fileChooser = new UriArrayCapture(getActivity(), filePathCallback);
            fileChooser.startCapture();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserCallback(uploadMsg);
        }

        // For Android >= 3.0
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserCallback(uploadMsg);
        }
    }

    public class WorkPageWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Logger.info("banma_tag", "onPageFinished=", url);
            syncCookies();
            // Error callbacks run before the page finishes, so the failure is handled here once
            // and the flag is reset. The error view then replaces the WebView.
            if (loadFailed) {
                loadFailed = false;
                showErrorView();
                webView.setVisibility(View.GONE);
            }
            // The bridge script is always injected on the UI thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.injectJsBridge();
                }
            });

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.info("banma_tag", "onPageStarted=", url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    if (failingUrl.contains(indexUrl)) {
                        loadFailed = true;
                    }
                } catch (Exception e) {

                }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // The WebResourceRequest calls below are used only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    String failingUrl = request.getUrl().toString();
                    if (failingUrl.contains(indexUrl)) {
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
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // HTTP error statuses on the index page count as load failures, using the same
                    // contains check; errors on other resources are only logged.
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
            // The default WebViewClient handling cancels the load; this override adds logging
            // only.
            super.onReceivedSslError(view, handler, error);
            Logger.error("banma_tag", "onReceivedSslError, ", error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isRaSSToWeb = false;
            Logger.debug("banma_tag", "shouldOverrideUrlLoading=, ", url);

            if (url.startsWith("starfire://")) {
                String cmd = url.substring("starfire://".length()).toLowerCase();
                if ("reload".equals(cmd)) {
                    view.reload();
                }
                isRaSSToWeb = true;
            } else if (url.startsWith("tel:")) {
                try {
                    // If no activity handles the intent, for example a device with no dialer, the
                    // exception is logged and the link is still consumed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.info("banma_tag", Log.getStackTraceString(e));
                }
                isRaSSToWeb = true;
            } else if (url.startsWith("mailto:")) { // mailto:example@example.com
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.info("banma_tag", Log.getStackTraceString(e));
                }
                isRaSSToWeb = true;
            }
            // true stops the WebView from loading the URL; false, for any other scheme, lets it
            // load normally.
            return isRaSSToWeb;
        }

    }

    @Subscribe
    public void onRefreshPage(RefreshPageEvent event) {
        Logger.info("banma_tag", "WorkPageFragment.onRefreshPage");
        // Rebuilds indexUrl from the current configuration, so later error matching uses the new
        // URL.
        loadIndexUrl();
    }

}
