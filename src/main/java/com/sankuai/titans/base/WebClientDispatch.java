/*
 * Null-safe static forwarding layer in front of LifecycleDispatcher and WebViewClientHandler. The
 * two factories build an instance only when all their arguments are non-null, and otherwise return
 * null. Every other method takes that possibly-null instance, does nothing when it is null, and
 * otherwise forwards its arguments unchanged. Methods with a result return false or null when the
 * instance is null, so callers can keep a null dispatcher or client and call these helpers without
 * guarding each call.
 */
package com.sankuai.titans.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.core.LifecycleMarker;
import com.sankuai.titans.protocol.page.PageMeta;
import com.sankuai.titans.protocol.page.PageView;
import com.sankuai.titans.protocol.utils.ResourceError;
import com.sankuai.titans.protocol.utils.TaskHandle;
import com.sankuai.titans.protocol.lifecycle.LoadEventListener;
import com.sankuai.titans.protocol.lifecycle.LifecycleObserver;
import com.sankuai.titans.protocol.lifecycle.NavigationInfo;
import com.sankuai.titans.protocol.services.ResourceProvider;
import com.sankuai.titans.protocol.webview.TitansWebView;

import java.util.List;

class WebClientDispatch {

    /**
     * Needs both the observer list and the page view; a null result turns start, pause, resume,
     * stop, finish, destroy and dispatchEvent into no-ops.
     */
    static LifecycleDispatcher createDispatcher(final List<LifecycleObserver> lifecycleObservers,
                                                final PageView pageView) {
        if (lifecycleObservers != null && pageView != null) {
            return new LifecycleDispatcher(lifecycleObservers, pageView);
        }
        return null;
    }

    static void start(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.start();
    }

    static void stop(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.stop();
    }

    /**
     * Only the dispatcher is checked, so a null event is passed through to it as is.
     */
    static void dispatchEvent(LifecycleDispatcher dispatcher, LifecycleMarker event) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.dispatchEvent(event);
    }

    static void pause(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.pause();
    }

    static void resume(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.resume();
    }

    static void destroyDispatcher(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.destroy();
    }

    static void finish(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.finish();
    }

    /**
     * Needs the observer list, the page meta and the resource provider all non-null; with a null
     * result every WebView callback helper below does nothing or returns its default.
     */
    static WebViewClientHandler createWebClient(final List<LifecycleObserver> lifecycleObservers,
                                                final PageMeta pageMeta,
                                                final ResourceProvider resourceProvider) {
        if (lifecycleObservers != null && pageMeta != null && resourceProvider != null) {
            return new WebViewClientHandler(
                    lifecycleObservers, pageMeta, resourceProvider);
        }
        return null;
    }

    /**
     * Only the client is checked; a null listener is forwarded as is.
     */
    static void setLoadListener(WebViewClientHandler titansWebViewClient, LoadEventListener loadEventListener) {
        if (titansWebViewClient == null) {
            return;
        }
        titansWebViewClient.setLoadListener(loadEventListener);
    }

    /**
     * Returning false without a client follows the WebChromeClient convention of leaving the
     * console message unhandled.
     */
    static boolean onConsoleMessage(WebViewClientHandler titansWebViewClient, ConsoleMessage consoleMessage) {
        if (titansWebViewClient == null) {
            return false;
        }
        return titansWebViewClient.onConsoleMessage(consoleMessage);
    }

    /**
     * The annotation has lint require callers to guard this with an API level check of Lollipop or
     * higher, as FileChooserParams is a Lollipop type.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static boolean onShowFileChooser(WebViewClientHandler titansWebViewClient, TitansWebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (titansWebViewClient == null) {
            return false;
        }
        return titansWebViewClient.onShowFileChooser(view, filePathCallback, fileChooserParams);
    }

    /**
     * Returning false without a client means the navigation is not overridden.
     */
    static boolean shouldOverrideUrlLoading(WebViewClientHandler titansWebViewClient, NavigationInfo navigationInfo) {
        if (titansWebViewClient == null) {
            return false;
        }
        return titansWebViewClient.shouldOverrideUrlLoading(navigationInfo);
    }

    static void onPageStarted(WebViewClientHandler titansWebViewClient, String url, Bitmap favicon) {
        if (titansWebViewClient == null) {
            return;
        }
        titansWebViewClient.onPageStarted(url, favicon);
    }

    /**
     * Only the client's own teardown runs here; the LifecycleDispatcher is torn down separately
     * through destroyDispatcher.
     */
    static void onDestroy(WebViewClientHandler titansWebViewClient) {
        if (titansWebViewClient == null) {
            return;
        }
        titansWebViewClient.onDestroy();
    }

    /**
     * Without a client this returns a null response, which in WebView request interception leaves
     * the resource to be loaded normally.
     */
    static WebResourceResponse interceptUrl(WebViewClientHandler titansWebViewClient, String url) {
        if (titansWebViewClient == null) {
            return null;
        }
        return titansWebViewClient.interceptUrl(url);
    }

    static void onPageFinished(WebViewClientHandler titansWebViewClient, String url) {
        if (titansWebViewClient == null) {
            return;
        }
        titansWebViewClient.onPageFinished(url);
    }

    /**
     * This is Lollipop-only because WebResourceRequest needs API 21; interceptUrl covers the
     * URL-string form.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static WebResourceResponse interceptRequest(WebViewClientHandler titansWebViewClient, WebResourceRequest request) {
        if (titansWebViewClient == null) {
            return null;
        }
        return titansWebViewClient.interceptRequest(request);
    }

    /**
     * Takes the raw error code, description and failing URL; onReceivedRequestError below carries
     * the request-based form.
     */
    static void onReceivedError(WebViewClientHandler titansWebViewClient, int errorCode, String description, String failingUrl) {
        if (titansWebViewClient == null) {
            return;
        }
        titansWebViewClient.onReceivedError(errorCode, description, failingUrl);
    }

    /**
     * Annotated for Marshmallow, so callers must check the API level before calling this or
     * onReceivedHttpError.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    static void onReceivedRequestError(WebViewClientHandler titansWebViewClient, WebResourceRequest request, ResourceError error) {
        if (titansWebViewClient == null) {
            return;
        }
        titansWebViewClient.onReceivedRequestError(request, error);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    static void onReceivedHttpError(WebViewClientHandler titansWebViewClient, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (titansWebViewClient == null) {
            return;
        }
        titansWebViewClient.onReceivedHttpError(request, errorResponse);
    }

    /**
     * Returning false without a client reports the SSL error as not handled; the TaskHandle is
     * forwarded without being used here.
     */
    static boolean onReceivedSslError(WebViewClientHandler titansWebViewClient, TaskHandle handler, SslError error) {
        if (titansWebViewClient == null) {
            return false;
        }
        return titansWebViewClient.onReceivedSslError(handler, error);
    }

    /**
     * The view and the reload flag are forwarded unchanged to the client.
     */
    static void onUrlChanged(WebViewClientHandler titansWebViewClient, TitansWebView timansWebView, String url, boolean isReload) {
        if (titansWebViewClient == null) {
            return;
        }
        titansWebViewClient.onUrlChanged(timansWebView, url, isReload);
    }
}
