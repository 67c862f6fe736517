/*
 * Turns Android WebView handler, result and hit-test objects into the protocol's own interfaces,
 * so callers can work with those instead of android.webkit types. Each adapter method hands
 * WrapperFactory the platform object, the target interface and a ValueProvider. That provider's
 * getValue builds an anonymous adapter that delegates to the captured object. The last two methods
 * instead pass a client class and two values, and for TitansWebChromeClient those values match its
 * constructor's parameters.
 */
package com.sankuai.titans.base.webkit;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sankuai.titans.protocol.wrapper.HitTestInfo;
import com.sankuai.titans.protocol.utils.HttpAuthHandler2;
import com.sankuai.titans.protocol.utils.ValueProvider;
import com.sankuai.titans.protocol.utils.TextTask;
import com.sankuai.titans.protocol.utils.TaskController;
import com.sankuai.titans.protocol.utils.TaskHandle;
import com.sankuai.titans.protocol.utils.WrapperFactory;
import com.sankuai.titans.protocol.utils.ResourceError;
import com.sankuai.titans.protocol.webview.ChromeClientCallback;
import com.sankuai.titans.protocol.webview.TitansWebView;
import com.sankuai.titans.protocol.webview.WebClientListener;

public class WebCallbackWrappers {

    /**
     * getType and getExtra read the captured HitTestResult on each call rather than copying its
     * fields when the adapter is built.
     */
    public static HitTestInfo wrapHitTestResult(final WebView.HitTestResult hitTestResult) {
        return WrapperFactory.wrap(hitTestResult, HitTestInfo.class, new ValueProvider() {
            @Override
            public Object getValue() {
                return new HitTestInfo() {
                    @Override
                    public int getType() {
                        return hitTestResult.getType();
                    }

                    @Override
                    public String getExtra() {
                        return hitTestResult.getExtra();
                    }
                };
            }
        });
    }

    /**
     * Maps start to proceed, which continues loading despite the SSL error, and cancel to cancel,
     * which stops that load.
     */
    public static TaskHandle wrapSslErrorHandler(final SslErrorHandler sslErrorHandler) {
        return WrapperFactory.wrap(sslErrorHandler, TaskHandle.class, new ValueProvider() {
            @Override
            public Object getValue() {
                return new TaskHandle() {
                    @Override
                    public void start() {
                        sslErrorHandler.proceed();
                    }

                    @Override
                    public void cancel() {
                        sslErrorHandler.cancel();
                    }
                };
            }
        });
    }

    /**
     * Both getters carry a Marshmallow requirement because WebResourceError's accessors need API
     * 23.
     */
    public static ResourceError wrapResourceError(final WebResourceError webResourceError) {
        return WrapperFactory.wrap(webResourceError, ResourceError.class, new ValueProvider() {
            @Override
            public Object getValue() {
                return new ResourceError() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public int getErrorCode() {
                        return webResourceError.getErrorCode();
                    }

                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public CharSequence getDescription() {
                        return webResourceError.getDescription();
                    }
                };
            }
        });
    }

    /**
     * Only cancel is delegated to the HttpAuthHandler.
     */
    public static HttpAuthHandler2 wrapHttpAuthHandler(final HttpAuthHandler httpAuthHandler) {
        return WrapperFactory.wrap(httpAuthHandler, HttpAuthHandler2.class, new ValueProvider() {
            @Override
            public Object getValue() {
                return new HttpAuthHandler2() {
                    @Override
                    public void cancel() {
                        httpAuthHandler.cancel();
                    }
                };
            }
        });
    }

    /**
     * Maps start to confirm and cancel to cancel, the pairing that onJsAlert, onJsConfirm and
     * onJsBeforeUnload in TitansWebChromeClient rely on.
     */
    public static TaskController wrapJsResult(final JsResult result) {
        return WrapperFactory.wrap(result, TaskController.class, new ValueProvider() {
            @Override
            public Object getValue() {
                return new TaskController() {
                    @Override
                    public void cancel() {
                        result.cancel();
                    }

                    @Override
                    public void start() {
                        result.confirm();
                    }
                };
            }
        });
    }

    /**
     * execute(text) confirms with the given input, start() confirms without any text, and cancel()
     * dismisses the prompt.
     */
    public static TextTask wrapJsPromptResult(final JsPromptResult result) {
        return WrapperFactory.wrap(result, TextTask.class, new ValueProvider() {
            @Override
            public Object getValue() {
                return new TextTask() {
                    @Override
                    public void execute(String text) {
                        result.confirm(text);
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }

                    @Override
                    public void start() {
                        result.confirm();
                    }
                };
            }
        });
    }

    /**
     * Hands WrapperFactory the listener, the TitansWebViewClient class and both arguments in the
     * order given.
     */
    public static WebViewClient wrapWebViewClient(TitansWebView<WebView> webViewCallback, WebClientListener webClientListener) {
        return WrapperFactory.wrap(webClientListener, TitansWebViewClient.class, webViewCallback, webClientListener);
    }

    /**
     * Passes the arguments in the order of TitansWebChromeClient's constructor: webViewCallback
     * first, then chromeClientCallback.
     */
    public static WebChromeClient wrapWebChromeClient(TitansWebView<WebView> webViewCallback, ChromeClientCallback chromeClientCallback) {
        return WrapperFactory.wrap(chromeClientCallback, TitansWebChromeClient.class, webViewCallback, chromeClientCallback);
    }
}
