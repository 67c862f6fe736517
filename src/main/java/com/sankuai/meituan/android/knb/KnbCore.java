package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dianping.titans.ui.TitleBarConfig;
import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.titansadapter.UserAgentHelper;
import com.sankuai.meituan.android.knb.d.UrlLoadingListener;
import com.sankuai.meituan.android.knb.d.KnbActivityListener;
import com.sankuai.meituan.android.knb.d.KnbPageListener;
import com.sankuai.titans.base.TitansContainer;
import com.sankuai.titans.protocol.services.ServiceDescriptor;
import com.sankuai.titans.protocol.webcompat.elements.ElementCallback;
import com.sankuai.titans.protocol.webcompat.elements.ElementStyle;
import com.sankuai.titans.protocol.webcompat.jshost.JsHost;
import com.sankuai.titans.protocol.webcompat.jshost.UiManager;
import com.sankuai.titans.protocol.webview.TitansWebView;

/**
 * The core of a KNB page: the container that runs the page and its bridge, and the page's view
 * (title bar, loading progress, web view). {@link #h()} is the title bar, {@link #j()} the web view;
 * the page's title, title-bar buttons, elements and image go to the bar, which the page shows or hides;
 * the page's user agent carries the app's KNB part.
 * A core made by {@link KnbCoreFactory#create(int)} gets its activity and arguments later, from
 * {@link #a(Activity, Bundle)}, and its host hands it each lifecycle callback.
 */
public class KnbCore {

    private Activity activity;
    private TitansContainer container;
    private LinearLayout root;
    private FrameLayout titleBarFrame;
    private ProgressBar progressBar;
    private final TitleBar titleBar = new TitleBar();
    private final UrlLoader loader = new UrlLoader();
    private boolean showProgress = true;
    private boolean titleFromPage = true;
    private boolean showTitleBar = true;
    private String url;
    private KnbPageListener pageListener;
    private KnbActivityListener activityListener;

    public KnbCore(Activity activity) {
        attach(activity);
    }

    KnbCore() {
    }

    private void attach(Activity activity) {
        this.activity = activity;
        container = new TitansContainer(activity, new com.dianping.titans.ui.KnbWebView(activity)) {
            @Override
            public void reportProgress(TitansWebView view, int progress) {
                super.reportProgress(view, progress);
                onProgress(progress);
            }

            @Override
            public void receiveTitle(TitansWebView view, String title) {
                if (titleFromPage && titleBar.bar != null && !TextUtils.isEmpty(title)) {
                    titleBar.bar.setTitleText(title);
                }
            }

            /**
             * The page's bar, when it has page-settable buttons.
             */
            @Override
            public UiManager.TitleBar getTitleBar() {
                return titleBar.bar instanceof UiManager.TitleBar ? (UiManager.TitleBar) titleBar.bar : null;
            }

            @Override
            public void setTitle(String title, ElementCallback callback) {
                if (titleBar.bar == null) {
                    super.setTitle(title, callback);
                    return;
                }
                titleBar.bar.setTitleText(title);
                callback.onComplete();
            }

            @Override
            public void setImageTitle(String imageUrl, ElementCallback callback) {
                if (titleBar.bar == null) {
                    super.setImageTitle(imageUrl, callback);
                    return;
                }
                titleBar.bar.setTitleImage(imageUrl);
                callback.onComplete();
            }

            @Override
            public void addElement(String name, ElementStyle element, ElementCallback callback) {
                if (titleBar.bar == null) {
                    super.addElement(name, element, callback);
                } else if (titleBar.bar.addElement(name, element)) {
                    callback.onComplete();
                } else {
                    callback.onError(-1, "element exists: " + name);
                }
            }

            @Override
            public void replaceElement(String name, ElementStyle element, ElementCallback callback) {
                if (titleBar.bar == null) {
                    super.replaceElement(name, element, callback);
                } else if (titleBar.bar.replaceElement(name, element)) {
                    callback.onComplete();
                } else {
                    callback.onError(-1, "no element " + name);
                }
            }

            @Override
            public void removeElement(String name, ElementCallback callback) {
                if (titleBar.bar == null) {
                    super.removeElement(name, callback);
                } else if (titleBar.bar.removeElement(name)) {
                    callback.onComplete();
                } else {
                    callback.onError(-1, "no element " + name);
                }
            }

            /**
             * The page's bar is the title-bar frame above it.
             */
            @Override
            public void setNavigationBarVisible(boolean visible, ElementCallback callback) {
                KnbCore.this.a(visible);
                callback.onComplete();
            }

            /**
             * The page's loading progress, and the loading view its activity shows.
             */
            @Override
            public void dismissLoading() {
                KnbCore.this.b(false);
                if (activityListener != null) {
                    activityListener.hideLoading();
                }
            }

            /**
             * The page as a link of the app: the app's web scheme with the page's url.
             */
            @Override
            public JsHost.WebContext getWebContext() {
                return () -> () -> new ServiceDescriptor() {
                    @Override
                    public String getName() {
                        return s.f() == null ? "" : s.f().h();
                    }

                    @Override
                    public String getDescription() {
                        return "url=" + Uri.encode(getUrl());
                    }
                };
            }
        };
        String userAgent = UserAgentHelper.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            WebSettings settings = getWebView().getSettings();
            settings.setUserAgentString(settings.getUserAgentString() + " " + userAgent);
        }
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBarFrame = new FrameLayout(activity);
        titleBarFrame.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        root.addView(titleBarFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(getWebView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * The page's whole view.
     */
    public View getView() {
        return root;
    }

    public TitleBar h() {
        return titleBar;
    }

    public WebView j() {
        return getWebView();
    }

    /**
     * Whether the loading progress shows above the page.
     */
    public void b(boolean show) {
        showProgress = show;
        if (!show && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the page's own title (document.title) is shown in the title bar.
     */
    public void c(boolean fromPage) {
        titleFromPage = fromPage;
    }

    /**
     * Whether the title bar shows above the page.
     */
    public void a(boolean show) {
        showTitleBar = show;
        if (titleBarFrame != null) {
            titleBarFrame.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the page in activity; the arguments' {@code url} is opened on start ({@link #a()}).
     */
    public void a(Activity activity, Bundle arguments) {
        attach(activity);
        url = arguments == null ? null : arguments.getString("url");
    }

    public View a(LayoutInflater inflater, ViewGroup parent) {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    /**
     * Restores the page saved by {@link #a(Bundle)}.
     */
    public void b(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            getWebView().restoreState(savedInstanceState);
        }
    }

    /**
     * On start: opens the arguments' url unless the page already shows one.
     */
    public void a() {
        if (getWebView().getUrl() == null) {
            a(url);
        }
    }

    public void b() {
        onResume();
    }

    public void c() {
        onPause();
    }

    public void d() {
        onStop();
    }

    /**
     * On destroy; a core whose host closed before handing it the activity has no page to destroy.
     */
    public void e() {
        if (container != null) {
            onDestroy();
        }
    }

    /**
     * Back: the page's previous url, else the activity closes.
     */
    public void f() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            activity.finish();
        }
    }

    public void a(Bundle outState) {
        getWebView().saveState(outState);
    }

    public void a(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void a(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The web view the page is drawn in.
     */
    public com.dianping.titans.ui.KnbWebView g() {
        return (com.dianping.titans.ui.KnbWebView) getWebView();
    }

    public UrlLoader i() {
        return loader;
    }

    /**
     * listener sees each url the page is about to open; when it answers true the page does not open it.
     */
    public void a(final UrlLoadingListener listener) {
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.shouldOverrideUrlLoading(url);
            }
        });
    }

    public void a(KnbPageListener listener) {
        pageListener = listener;
    }

    public void a(KnbActivityListener listener) {
        activityListener = listener;
    }

    /**
     * Opens url in the page.
     */
    public void a(String url) {
        if (!TextUtils.isEmpty(url)) {
            container.loadUrl(url);
        }
    }

    private void onProgress(int progress) {
        if (!showProgress) {
            return;
        }
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    /**
     * The container that runs the page and answers its bridge calls.
     */
    public TitansContainer getContainer() {
        return container;
    }

    public WebView getWebView() {
        return container.getWebView();
    }

    public void onResume() {
        container.onResume();
    }

    public void onPause() {
        container.onPause();
    }

    public void onStop() {
        container.onStop();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        container.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        container.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onDestroy() {
        container.onDestroy();
    }

    /**
     * Opens urls in the page: a(url).
     */
    public class UrlLoader {
        public void a(String url) {
            KnbCore.this.a(url);
        }
    }

    /**
     * The title bar of the page: a(config) puts the config's bar in place, a() hides it, b() shows it.
     */
    public class TitleBar {
        private BaseTitleBar bar;

        public void a(TitleBarConfig config) {
            titleBarFrame.removeAllViews();
            bar = config == null ? null : config.getTitleBar();
            if (bar == null) {
                return;
            }
            if (bar.getParent() instanceof ViewGroup) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
            if (config.getBackgroundDrawable() != null) {
                bar.setBackground(config.getBackgroundDrawable());
            }
            titleBarFrame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void a() {
            titleBarFrame.setVisibility(View.GONE);
        }

        public void b() {
            titleBarFrame.setVisibility(View.VISIBLE);
        }

        public BaseTitleBar getBar() {
            return bar;
        }
    }
}
