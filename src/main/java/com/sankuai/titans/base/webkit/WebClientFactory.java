/*
 * Builds adapters that let WebView's platform callback objects travel through the protocol
 * interfaces, and creates the WebChromeClient and WebViewClient that the delegate classes supply.
 * Each wrap method asks InstanceCache.getOrCreate for an adapter of the requested interface keyed
 * by the platform object. It passes a Factory whose create() builds an anonymous implementation
 * that reads from, or acts on, that captured object. The two create methods instead go through
 * InstanceCache.getOrCreateByReflection, keyed by the delegate. Every method is static and the
 * class holds no state of its own.
 */
package com.sankuai.titans.base.webkit;

import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sankuai.titans.protocol.utils.WebHitTestResult;
import com.sankuai.titans.protocol.utils.Factory;
import com.sankuai.titans.protocol.utils.InstanceCache;
import com.sankuai.titans.protocol.utils.Marker;
import com.sankuai.titans.protocol.utils.ResourceError;
import com.sankuai.titans.protocol.utils.StateListener;
import com.sankuai.titans.protocol.utils.UrlListener;
import com.sankuai.titans.protocol.utils.VisibilityListener;
import com.sankuai.titans.protocol.webcompat.IWebChromeClient;
import com.sankuai.titans.protocol.webcompat.IWebView;
import com.sankuai.titans.protocol.webcompat.IWebViewClient;

/**
 * WebViewClient与ClientDelegate桥联
 *
 */
public class WebClientFactory {



    /**
     * Adapts a HitTestResult to WebHitTestResult. getType gives the hit type constant and getExtra
     * gives the extra, for example the link URL for an anchor hit.
     */
    public static WebHitTestResult wrapHitTestResult(final WebView.HitTestResult hitTestResult) {
        // The anonymous WebHitTestResult keeps no copy of the data: each getter reads
        // hitTestResult at the moment it is called.
        return InstanceCache.getOrCreate(hitTestResult, WebHitTestResult.class, new Factory<WebHitTestResult>() {
            @Override
            public WebHitTestResult create() {
                return new WebHitTestResult() {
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

    public static Marker wrapHttpAuthHandler(HttpAuthHandler httpAuthHandler) {
        return InstanceCache.getOrCreate(httpAuthHandler, Marker.class, new Factory<Marker>() {
            @Override
            public Marker create() {
                return new Marker() {
                };

            }
        });


    }


    /**
     * onStart() cancels the prompt, so window.prompt() returns null. onUrlChanged("42") confirms
     * with a value, so it returns "42". onStop() confirms without a value.
     */
    public static UrlListener wrapJsPromptResult(final JsPromptResult jsPromptResult) {

        // Each callback acts on the captured jsPromptResult, the same object WebView is waiting on
        // for this prompt.
        return InstanceCache.getOrCreate(jsPromptResult, UrlListener.class, new Factory<UrlListener>() {
            @Override
            public UrlListener create() {
                return new UrlListener() {
                    @Override
                    public void onStart() {
                        jsPromptResult.cancel();
                    }

                    @Override
                    public void onUrlChanged(String value) {
                        jsPromptResult.confirm(value);
                    }

                    @Override
                    public void onStop() {
                        jsPromptResult.confirm();
                    }
                };
            }
        });

    }

    public static StateListener wrapJsResult(final JsResult jsResult) {
        // onStart() maps to cancel and onStop() to confirm; for window.confirm() that gives the
        // page false and true respectively, and for an alert either call simply closes the dialog.
        return InstanceCache.getOrCreate(jsResult, StateListener.class, new Factory<StateListener>() {
            @Override
            public StateListener create() {
                return new StateListener() {
                    @Override
                    public void onStart() {
                        jsResult.cancel();
                    }

                    @Override
                    public void onStop() {
                        jsResult.confirm();
                    }
                };

            }
        });
    }

    public static VisibilityListener wrapSslErrorHandler(final SslErrorHandler sslErrorHandler) {
        return InstanceCache.getOrCreate(sslErrorHandler, VisibilityListener.class, new Factory<VisibilityListener>() {
            @Override
            public VisibilityListener create() {
                return new VisibilityListener() {
                    @Override
                    public void onShow() {
                        sslErrorHandler.proceed();
                    }

                    @Override
                    public void onHide() {
                        sslErrorHandler.cancel();
                    }
                };
            }
        });
    }

    public static ResourceError wrapResourceError(final WebResourceError webResourceError) {
        // getErrorCode returns one of WebViewClient's ERROR_* constants and getDescription returns
        // the platform's text, both read from webResourceError on every call.
        return InstanceCache.getOrCreate(webResourceError, ResourceError.class, new Factory<ResourceError>() {
            @Override
            public ResourceError create() {
                return new ResourceError() {
                    @Override
                    public int getErrorCode() {
                        return webResourceError.getErrorCode();
                    }

                    @Override
                    public CharSequence getDescription() {
                        return webResourceError.getDescription();
                    }
                };
            }
        });
    }

    public static WebChromeClient createChromeClient(IWebView<WebView> webView, IWebChromeClient chromeDelegate) {
        // Keyed by chromeDelegate, with webView and chromeDelegate passed in the order of
        // WebChromeDelegate's constructor parameters; the result is returned as the platform
        // WebChromeClient type.
        return InstanceCache.getOrCreateByReflection(chromeDelegate, WebChromeDelegate.class, webView, chromeDelegate);
    }

    public static WebViewClient createWebViewClient(IWebView<WebView> webView, IWebViewClient webViewDelegate) {
        // Keyed by webViewDelegate, with the arguments in the order of WebViewClientDelegate's
        // constructor parameters.
        return InstanceCache.getOrCreateByReflection(webViewDelegate, WebViewClientDelegate.class, webView, webViewDelegate);
    }
}
