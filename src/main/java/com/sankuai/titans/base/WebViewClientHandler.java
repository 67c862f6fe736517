/*
 * Built once per page from its lifecycle observers, the handler keeps each non-null interceptor
 * and calls it with the page's PageMeta. Query events (console, file chooser, navigation, SSL,
 * resource interception) run on the caller's thread and stop at the first interceptor that claims
 * them; onPageStarted and onUrlChanged also stop at the first true. Finish and error notifications
 * reach every interceptor through post, which runs them inline when the provider refuses the task.
 * onDestroy ends the handler's use: it tells each interceptor and empties the list.
 */
package com.sankuai.titans.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.lifecycle.LifecycleObserver;
import com.sankuai.titans.protocol.lifecycle.LoadEventListener;
import com.sankuai.titans.protocol.lifecycle.NavigationInfo;
import com.sankuai.titans.protocol.lifecycle.WebViewInterceptor;
import com.sankuai.titans.protocol.page.PageMeta;
import com.sankuai.titans.protocol.services.ResourceProvider;
import com.sankuai.titans.protocol.utils.ResourceError;
import com.sankuai.titans.protocol.utils.TaskHandle;
import com.sankuai.titans.protocol.webview.TitansWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the web-view events of a page to the interceptors of its plugins, in their order. Events
 * that ask for an answer go to each interceptor until one handles them; plain notifications are
 * posted to the container's main thread for all of them.
 */
class WebViewClientHandler {
    /**
     * Kept in observer order; since the first interceptor to answer wins, this order sets
     * priority.
     */
    private final List<WebViewInterceptor> interceptors = new ArrayList<>();
    private final PageMeta pageMeta;
    private final ResourceProvider resourceProvider;
    private LoadEventListener loadListener;

    WebViewClientHandler(List<LifecycleObserver> observers, PageMeta pageMeta, ResourceProvider resourceProvider) {
        this.pageMeta = pageMeta;
        this.resourceProvider = resourceProvider;
        for (LifecycleObserver observer : observers) {
            // Null observers and observers without an interceptor are skipped, so the loops below
            // never meet a null entry.
            WebViewInterceptor interceptor = observer == null ? null : observer.getWebViewInterceptor();
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
        }
    }

    /**
     * The load the container asked for; onPageStarted reports it, else the started url.
     */
    void setLoadListener(LoadEventListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Returns true once an interceptor consumes the message; the interceptors after it then never
     * see it.
     */
    boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        for (WebViewInterceptor interceptor : interceptors) {
            if (interceptor.onConsoleMessage(pageMeta, consoleMessage)) {
                return true;
            }
        }
        return false;
    }

    boolean onShowFileChooser(TitansWebView view, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams) {
        for (WebViewInterceptor interceptor : interceptors) {
            if (interceptor.onShowFileChooser(pageMeta, view, filePathCallback, fileChooserParams)) {
                return true;
            }
        }
        return false;
    }

    boolean shouldOverrideUrlLoading(NavigationInfo navigationInfo) {
        for (WebViewInterceptor interceptor : interceptors) {
            if (interceptor.shouldOverrideUrlLoading(pageMeta, navigationInfo)) {
                return true;
            }
        }
        return false;
    }

    void onPageStarted(final String url, Bitmap favicon) {
        // The field is read once into a local, so every interceptor in the loop gets the same
        // listener object.
        LoadEventListener event = loadListener;
        if (event == null) {
            event = new LoadEventListener() {
                @Override
                public String getUrl() {
                    return url;
                }
            };
        }
        for (WebViewInterceptor interceptor : interceptors) {
            if (interceptor.onPageStarted(pageMeta, event)) {
                return;
            }
        }
    }

    void onPageFinished(final String url) {
        // The url is captured as a final value, so the posted task reports the url of this call
        // even when it runs later.
        post(new Runnable() {
            @Override
            public void run() {
                for (WebViewInterceptor interceptor : interceptors) {
                    interceptor.onPageFinished(pageMeta, url);
                }
            }
        });
    }

    void onUrlChanged(TitansWebView view, String url, boolean isReload) {
        // One NavigationInfo built from the url and reload flag is passed to each interceptor
        // until one returns true.
        NavigationInfo navigationInfo = new NavigationInfo(url, isReload);
        for (WebViewInterceptor interceptor : interceptors) {
            if (interceptor.onUrlChanged(pageMeta, navigationInfo)) {
                return;
            }
        }
    }

    /**
     * Returns the first non-null response in interceptor order; null means no interceptor supplied
     * one.
     */
    WebResourceResponse interceptUrl(String url) {
        for (WebViewInterceptor interceptor : interceptors) {
            WebResourceResponse response = interceptor.interceptUrl(pageMeta, url);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    WebResourceResponse interceptRequest(WebResourceRequest request) {
        for (WebViewInterceptor interceptor : interceptors) {
            WebResourceResponse response = interceptor.interceptRequest(pageMeta, request);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    void onReceivedError(final int errorCode, final String description, String failingUrl) {
        // The url-based error form has no request, so it is wrapped as a ResourceError with a null
        // request; interceptors see only the code and description.
        onReceivedRequestError(null, new ResourceError() {
            @Override
            public int getErrorCode() {
                return errorCode;
            }

            @Override
            public CharSequence getDescription() {
                return description;
            }
        });
    }

    void onReceivedRequestError(final WebResourceRequest request, final ResourceError error) {
        post(new Runnable() {
            @Override
            public void run() {
                for (WebViewInterceptor interceptor : interceptors) {
                    interceptor.onReceivedError(pageMeta, request, error);
                }
            }
        });
    }

    void onReceivedHttpError(final WebResourceRequest request, final WebResourceResponse errorResponse) {
        post(new Runnable() {
            @Override
            public void run() {
                for (WebViewInterceptor interceptor : interceptors) {
                    interceptor.onReceivedHttpError(pageMeta, request, errorResponse);
                }
            }
        });
    }

    /**
     * Returns true once an interceptor takes the SSL error through the handle; false leaves the
     * decision to the caller.
     */
    boolean onReceivedSslError(TaskHandle handler, SslError error) {
        for (WebViewInterceptor interceptor : interceptors) {
            if (interceptor.onReceivedSslError(pageMeta, handler, error)) {
                return true;
            }
        }
        return false;
    }

    void onDestroy() {
        for (WebViewInterceptor interceptor : interceptors) {
            interceptor.onPageDestroy(pageMeta);
        }
        // Clearing after the loop means later calls reach no interceptor, including tasks already
        // posted but not yet run, since they read this list when they run.
        interceptors.clear();
    }

    private void post(Runnable runnable) {
        // A task the provider refuses still runs, at once and on the current thread.
        if (!resourceProvider.post(runnable)) {
            runnable.run();
        }
    }
}
