/*
 * Hosts a page in a plain WebView inside an activity and serves as its bridge host, chrome-event
 * listener and UI manager. The constructor turns on JavaScript and DOM storage, installs a
 * ChromeClientDelegate that reports back here, and registers with JsEventCenter. Each bridge call
 * creates a handler that is kept in handlers and then gets the activity's pause, result,
 * permission and destroy calls. Subscriptions map an action to one handler, and events from
 * JsEventCenter go to that handler. onDestroy must be the last call: it unregisters, destroys the
 * handlers and the WebView, and afterwards loadJs and event delivery do nothing.
 */
package com.sankuai.titans.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dianping.titans.js.KnbJsHost;
import com.sankuai.titans.base.util.FileChooserUtils;
import com.sankuai.titans.base.webkit.SystemTitansWebView;
import com.sankuai.titans.base.webkit.WebCallbackWrappers;
import com.sankuai.titans.protocol.bean.PageState;
import com.sankuai.titans.protocol.jsbridge.AbsJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.utils.JsEventCenter;
import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;
import com.sankuai.titans.protocol.webcompat.elements.ElementStyle;
import com.sankuai.titans.protocol.webcompat.elements.ElementWidget;
import com.sankuai.titans.protocol.webcompat.jshost.JsHost;
import com.sankuai.titans.protocol.webcompat.jshost.UiManager;
import com.sankuai.titans.protocol.webview.TitansWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A web page in an activity, with the Titans/KNB bridge: the page's
 * {@code prompt("js://_?method=..&callbackId=..&args=..")} reaches {@link #handleBridgeCall},
 * which runs the handler {@link JsHandlerCenter} finds; the handler's answer comes back to the
 * page as a script run by {@link #loadJs}.
 */
public class TitansContainer implements ChromeClientDelegate.ChromeEventListener, JsHost, KnbJsHost, UiManager {

    /**
     * onActivityResult matches this code to send a result to the pending file chooser instead of
     * to the handlers.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 111;

    private final Activity activity;
    private final WebView webView;
    private final SystemTitansWebView titansWebView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every handler a bridge call created since construction, held until onDestroy so each one
     * receives the activity callbacks.
     */
    private final List<AbsJsHandler> handlers = new ArrayList<>();
    /**
     * Mirrors the keys of subscriptions. Only subscriptions is guarded by its lock.
     */
    private final Set<String> subscribedActions = new HashSet<>();
    /**
     * One handler per action; subscribing again to an action replaces its handler. The event
     * listener and onDestroy access it under its own lock.
     */
    private final Map<String, AbsJsHandler> subscriptions = new HashMap<>();
    /**
     * Starts neither visible nor in the foreground until onResume.
     */
    private final PageState pageState = new PageState(false, false);
    /**
     * Creation time in milliseconds, reported as the page timestamp.
     */
    private final long createdAt = System.currentTimeMillis();
    /**
     * Set by setResult or by onActivityResult when resultData is present; read through getResult.
     */
    private JSONObject result;
    private View customView;
    /**
     * The pending file chooser's callback; at most one is pending at a time.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Written under the subscriptions lock in onDestroy, then also read by loadJs.
     */
    private boolean destroyed;

    private final JsEventCenter.Listener eventListener = new JsEventCenter.Listener() {
        @Override
        public void onEvent(String eventName, JSONObject message) {
            AbsJsHandler handler;
            synchronized (subscriptions) {
                // After onDestroy the lookup always yields null, so no result reaches a destroyed
                // page through this path.
                handler = destroyed ? null : subscriptions.get(eventName);
            }
            if (handler != null) {
                // Sends {action, data}, where data is the message's "data" string, or null when it
                // is absent or the message is null.
                handler.sendResult(new JsResult.Builder<Void>()
                        .put("action", eventName)
                        .put("data", message == null ? null : message.optString("data", null))
                        .build());
            }
        }
    };

    public TitansContainer(Activity activity) {
        this(activity, new WebView(activity));
    }

    public TitansContainer(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.titansWebView = new SystemTitansWebView(webView);
        // The bridge runs through page scripts, so JavaScript has to be on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        ChromeClientDelegate delegate = new ChromeClientDelegate(activity, this);
        titansWebView.setChromeClient(delegate);
        webView.setWebChromeClient(WebCallbackWrappers.wrapWebChromeClient(titansWebView, delegate));
        // Paired with removeListener in onDestroy.
        JsEventCenter.getInstance().addListener(eventListener);
    }

    public WebView getWebView() {
        return webView;
    }

    public TitansWebView<WebView> getTitansWebView() {
        return titansWebView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    public void onResume() {
        pageState.appear = true;
        pageState.foreground = true;
    }

    /**
     * Iterates over a copy so a handler that triggers changes to handlers cannot break the loop;
     * the same holds for the other dispatch loops.
     */
    public void onPause() {
        pageState.appear = false;
        for (AbsJsHandler handler : new ArrayList<>(handlers)) {
            handler.onPause();
        }
    }

    /**
     * Only foreground is cleared here; appear was already cleared in onPause.
     */
    public void onStop() {
        pageState.foreground = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chooser result goes only to the chooser, and the handlers never see it. The callback
        // is cleared so the next chooser starts fresh.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
            FileChooserUtils.handleActivityResult(filePathCallback, resultCode, data);
            filePathCallback = null;
            return;
        }
        // The result a page opened for a result hands back (its resultData) is the page's result.
        String resultData = data == null ? null : data.getStringExtra("resultData");
        // Example: resultData "ok", resultCode -1, requestCode 5 give
        // {"resultData":"ok","resultCode":-1,"requestCode":5}. Without resultData the previous
        // result stays.
        if (resultData != null) {
            try {
                setResult(new JSONObject().put("resultData", resultData).put("resultCode", resultCode).put("requestCode", requestCode));
            } catch (JSONException ignored) {
            }
        }
        // The handlers are told in every case except a file-chooser result, including when
        // resultData was stored.
        for (AbsJsHandler handler : new ArrayList<>(handlers)) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (AbsJsHandler handler : new ArrayList<>(handlers)) {
            handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onDestroy() {
        // The flag and the clear happen under the lock, so the event listener never reads the map
        // while it is half cleared.
        synchronized (subscriptions) {
            destroyed = true;
            subscriptions.clear();
        }
        JsEventCenter.getInstance().removeListener(eventListener);
        subscribedActions.clear();
        // Handlers are destroyed before the WebView, so a handler tearing down can still reach the
        // view.
        for (AbsJsHandler handler : new ArrayList<>(handlers)) {
            handler.onDestroy();
        }
        handlers.clear();
        webView.destroy();
    }

    // ChromeEventListener

    @Override
    public void handleBridgeCall(String message) {
        // A message the center cannot map gives null, and the page then gets no answer.
        AbsJsHandler handler = JsHandlerCenter.getHandler(this, message);
        if (handler == null) {
            return;
        }
        // Kept before exec, so the handler receives lifecycle calls even when exec throws.
        handlers.add(handler);
        try {
            handler.exec();
        } catch (Throwable th) {
            TitansContext.getInstance().getLogger().logError("TitansContainer", "handleBridgeCall", th);
            handler.sendResult(new JsResult.Builder<Void>().setError(-1, String.valueOf(th.getMessage())).build());
        }
    }

    @Override
    public void confirm() {
        // Hides the recorded custom view and forgets it; with no custom view nothing happens.
        if (customView != null) {
            customView.setVisibility(View.GONE);
            customView = null;
        }
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only records the view; getCustomView and isCustomViewShowing report it until confirm.
        customView = view;
    }

    @Override
    public void handlePermissionRequest(PermissionRequest request) {
        // Every web permission request is denied. Below Lollipop the request type does not exist,
        // so nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request.deny();
        }
    }

    @Override
    public void reportProgress(TitansWebView view, int progress) {
    }

    @Override
    public void receiveTitle(TitansWebView view, String title) {
        if (!TextUtils.isEmpty(title)) {
            activity.setTitle(title);
        }
    }

    @Override
    public void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Geolocation is refused, and retain false means the refusal is not remembered for the
        // origin.
        callback.invoke(origin, false, false);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning false leaves console messages to the WebView's default handling.
        return false;
    }

    @Override
    public View getCustomView() {
        return customView;
    }

    @Override
    public boolean showFileChooser(TitansWebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams params) {
        // Only one chooser can be pending: the old callback gets null, which tells the WebView
        // that chooser was cancelled, before the new callback is stored.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = uploadMsg;
        try {
            return FileChooserUtils.showFileChooser(activity, params);
        } catch (Exception e) {
            TitansContext.getInstance().getLogger().logError("TitansContainer", "showFileChooser", e);
            // When the chooser cannot start, the callback is dropped and false is returned, so a
            // later chooser is not blocked.
            filePathCallback = null;
            return false;
        }
    }

    @Override
    public boolean isCustomViewShowing() {
        return customView != null;
    }

    // JsHost and KnbJsHost

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Activity h() {
        return activity;
    }

    /**
     * Returns the application context, while getContext returns the activity itself.
     */
    @Override
    public Context g() {
        return activity.getApplicationContext();
    }

    @Override
    public View v() {
        return webView;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public JSONObject getResult() {
        return result;
    }

    @Override
    public void finish() {
        activity.finish();
    }

    @Override
    public PageInfo getPageInfo() {
        return new PageInfo() {
            @Override
            public String getUrl() {
                return webView.getUrl();
            }

            @Override
            public String getTimeStamp() {
                // The same value on every call: the creation time as a decimal string.
                return String.valueOf(createdAt);
            }
        };
    }

    @Override
    public PageState getPageState() {
        return pageState;
    }

    @Override
    public UiManager getUiManager() {
        return this;
    }

    @Override
    public HostContext getTitansContext() {
        return hostContext;
    }

    @Override
    public WebContext getWebContext() {
        return null;
    }

    @Override
    public Set<String> getSubscribedActions() {
        // Returns the live set, not a copy, so the subscriber's changes show through it.
        return subscribedActions;
    }

    @Override
    public void loadJs(final String script) {
        // Empty scripts, and any script after onDestroy, are dropped.
        if (TextUtils.isEmpty(script) || destroyed) {
            return;
        }
        // A call from another thread is posted to the main thread, and the checks above run again
        // when the post arrives.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadJs(script);
                }
            });
            return;
        }
        // On KitKat and later, "javascript:" scripts run through evaluateJavascript without the
        // prefix, so "javascript:cb(1)" runs "cb(1)". Other scripts, and all scripts on older
        // versions, go to loadUrl.
        if (script.startsWith("javascript:") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script.substring("javascript:".length()), null);
        } else {
            webView.loadUrl(script);
        }
    }

    // UiManager

    @Override
    public void closeView() {
        // Only hides the WebView; the activity stays open.
        webView.setVisibility(View.GONE);
    }

    @Override
    public void closeWindow() {
        activity.finish();
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void setBackgroundColor(String color, ElementCallback callback) {
        try {
            // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000". A string it
            // rejects, such as "bogus", is reported as error -1.
            webView.setBackgroundColor(Color.parseColor(color));
            callback.onComplete();
        } catch (IllegalArgumentException e) {
            callback.onError(-1, "bad color: " + color);
        }
    }

    @Override
    public void setNavigationBarVisible(boolean visible, ElementCallback callback) {
        // An activity without an action bar reports error -1 whichever visibility was asked.
        if (activity.getActionBar() != null) {
            if (visible) {
                activity.getActionBar().show();
            } else {
                activity.getActionBar().hide();
            }
            callback.onComplete();
        } else {
            callback.onError(-1, "no navigation bar");
        }
    }

    @Override
    public void setImageTitle(String imageUrl, ElementCallback callback) {
        // There is no title bar, so this call and the element calls below always fail with -1.
        callback.onError(-1, "no title bar");
    }

    @Override
    public void setTitle(String title, ElementCallback callback) {
        activity.setTitle(title);
        callback.onComplete();
    }

    @Override
    public void addElement(String name, ElementStyle element, ElementCallback callback) {
        callback.onError(-1, "no title bar");
    }

    @Override
    public void removeElement(String name, ElementCallback callback) {
        callback.onError(-1, "no title bar");
    }

    @Override
    public void replaceElement(String name, ElementStyle element, ElementCallback callback) {
        callback.onError(-1, "no title bar");
    }

    @Override
    public TitleBar getTitleBar() {
        return null;
    }

    /**
     * Builds new info objects on each call. The auth info is the current page URL, the app id is
     * the package name, and errors are logged through TitansContext.
     */
    private final HostContext hostContext = new HostContext() {
        @Override
        public Subscriber getSubscriber() {
            return subscriber;
        }

        @Override
        public HostInfo getHostInfo() {
            return new HostInfo() {
                @Override
                public String getAuthInfo() {
                    return webView.getUrl();
                }
            };
        }

        @Override
        public ServiceManager getServiceManager() {
            return new ServiceManager() {
                @Override
                public Logger getLogger() {
                    return new Logger() {
                        @Override
                        public void logError(String tag, String method, Throwable th) {
                            TitansContext.getInstance().getLogger().logError(tag, method, th);
                        }
                    };
                }
            };
        }

        @Override
        public AppInfo getAppInfo() {
            return new AppInfo() {
                @Override
                public String getAppId() {
                    return activity.getPackageName();
                }
            };
        }
    };

    /**
     * The host argument is ignored, so subscriptions belong to this container. An empty action is
     * ignored when subscribing, but any action may be unsubscribed.
     */
    private final Subscriber subscriber = new Subscriber() {
        @Override
        public void subscribe(String action, JsHost host, AbsJsHandler handler) {
            if (TextUtils.isEmpty(action)) {
                return;
            }
            synchronized (subscriptions) {
                subscriptions.put(action, handler);
            }
            subscribedActions.add(action);
        }

        @Override
        public void unsubscribe(String action, JsHost host) {
            synchronized (subscriptions) {
                subscriptions.remove(action);
            }
            subscribedActions.remove(action);
        }
    };
}
