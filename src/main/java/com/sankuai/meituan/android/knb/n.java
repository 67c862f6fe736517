package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dianping.titans.ui.TitleBarConfig;
import com.dianping.titans.widget.BaseTitleBar;
import com.sankuai.meituan.android.knb.d.p;
import com.sankuai.meituan.android.knb.d.q;
import com.sankuai.titans.base.TitansContainer;
import com.sankuai.titans.protocol.webview.TitansWebView;

/**
 * The core of a KNB page: the container that runs the page and its bridge, and the page's view
 * (title bar, loading progress, web view). {@link #h()} is the title bar, {@link #j()} the web view.
 */
public class n {

    private final TitansContainer container;
    private final LinearLayout root;
    private final FrameLayout titleBarFrame;
    private final ProgressBar progressBar;
    private final TitleBar titleBar = new TitleBar();
    private boolean showProgress = true;
    private boolean titleFromPage = true;
    private q pageListener;
    private p activityListener;

    public n(Activity activity) {
        container = new TitansContainer(activity) {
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
        };
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBarFrame = new FrameLayout(activity);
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
        if (!show) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the page's own title (document.title) is shown in the title bar.
     */
    public void c(boolean fromPage) {
        titleFromPage = fromPage;
    }

    public void a(q listener) {
        pageListener = listener;
    }

    public void a(p listener) {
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
