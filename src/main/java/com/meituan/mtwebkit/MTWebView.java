/*
 * Wraps the system WebView in a FrameLayout and forwards navigation, scripting, lifecycle and
 * settings calls to it. Every constructor path runs startKernel, then creates the kernel, then
 * runs markAwInit, so the shared InitState gets its init flags before the first kernel exists and
 * is marked ready only after one does. The client adapters hand this wrapper, not the inner
 * WebView, to the app's callbacks. The view overrides mirror their values onto the kernel.
 */
package com.meituan.mtwebkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.meituan.mtwebkit.internal.MTWebViewFeatureList;
import com.meituan.mtwebkit.internal.lifecycle.InitState;

/**
 * The app's web view. The kernel under it is the system WebView, its first child; views added
 * later (debug labels, same-layer widgets) are drawn above the page.
 */
public class MTWebView extends FrameLayout {

    /**
     * Assigned in the constructor after super() returns; it is still null while the FrameLayout
     * constructor runs, which is why the overrides below check it.
     */
    private WebView kernel;
    private MTWebSettings settings;

    public MTWebView(Context context) {
        this(context, null);
    }

    public MTWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The init flags are added before the kernel is built, and the ready notice is sent only
        // after it exists.
        startKernel();
        kernel = new WebView(context);
        // Added first and filling the frame, so it sits under any child added later.
        addView(kernel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new MTWebSettings(kernel.getSettings());
        markAwInit();
    }

    /**
     * A web view that opens {@code url} at once.
     */
    public MTWebView(String url, Context context) {
        this(context);
        // A null or empty url leaves the view blank instead of loading it.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public static ClassLoader getWebViewClassLoader() {
        // The class loader of the system WebView class itself.
        return WebView.class.getClassLoader();
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /**
     * The first web view starts the kernel: the init stages are recorded in {@link InitState} and
     * the remote feature switches are fetched.
     */
    private static void startKernel() {
        InitState state = InitState.getInstance();
        synchronized (MTWebView.class) {
            // Returns early once both low bits of the state's flags are set. The check and the
            // updates share the class lock, so they do not interleave between views built on
            // different threads.
            if ((state.getFlags() & 3) == 3) {
                return;
            }
            state.setTimestamp(System.currentTimeMillis());
            state.addFlag("Init");
            MTWebViewFeatureList.registerRemoteFeatures();
            state.addFlag("mtwebkit");
        }
    }

    private static void markAwInit() {
        InitState state = InitState.getInstance();
        // Once the state is ready this is a no-op. The flag and the ready mark are set before
        // listeners are notified, so a listener reading the state sees it ready.
        if (state.isReady()) {
            return;
        }
        state.addFlag("awInit");
        state.setReady(true);
        state.notifyListeners(state.getFlags());
    }

    public MTWebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(final MTWebViewClient client) {
        // A null client installs a plain WebViewClient, dropping any earlier adapter.
        if (client == null) {
            kernel.setWebViewClient(new WebViewClient());
            return;
        }
        // Only these two callbacks are forwarded, with this wrapper as the view; every other
        // WebViewClient callback keeps the system default.
        kernel.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(MTWebView.this, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(MTWebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient(final MTWebChromeClient client) {
        if (client == null) {
            // A null client clears any earlier adapter from the kernel.
            kernel.setWebChromeClient(null);
            return;
        }
        kernel.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return client.getDefaultVideoPoster();
            }
        });
    }

    public void loadUrl(String url) {
        kernel.loadUrl(url);
    }

    public void reload() {
        kernel.reload();
    }

    public void stopLoading() {
        kernel.stopLoading();
    }

    public boolean canGoBack() {
        return kernel.canGoBack();
    }

    public void goBack() {
        kernel.goBack();
    }

    public void clearHistory() {
        kernel.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        kernel.clearCache(includeDiskFiles);
    }

    public void onPause() {
        kernel.onPause();
    }

    public void onResume() {
        kernel.onResume();
    }

    public void destroy() {
        // Detached from this frame before destroy, since the system WebView is meant to be out of
        // the view hierarchy when destroyed.
        removeView(kernel);
        kernel.destroy();
    }

    public void evaluateJavascript(String script, final MTValueCallback<String> resultCallback) {
        // No adapter is made for a null callback, so the result is dropped. Otherwise the script's
        // result reaches the callback as a JSON-encoded string.
        kernel.evaluateJavascript(script, resultCallback == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(value);
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        kernel.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        kernel.removeJavascriptInterface(name);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours both the frame and the kernel, so the page background and any uncovered frame
        // area match.
        super.setBackgroundColor(color);
        if (kernel != null) {
            kernel.setBackgroundColor(color);
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        // The View constructor itself sets the over-scroll mode before kernel is assigned, hence
        // the null check here and in the scroll-bar overrides.
        super.setOverScrollMode(mode);
        if (kernel != null) {
            kernel.setOverScrollMode(mode);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (kernel != null) {
            kernel.setVerticalScrollBarEnabled(enabled);
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        if (kernel != null) {
            kernel.setHorizontalScrollBarEnabled(enabled);
        }
    }
}
