/*
 * Builds its layout in code: a full-size React root view with the loading view stacked over it.
 * Both views go to an MRNContainerImpl through the inner Delegate. The container's start result
 * decides what onCreate does next. After that, each lifecycle callback, activity result and back
 * press is passed on to the container. The Delegate reads page details back from the container, so
 * those getters give null when the uri did not parse.
 */
package com.meituan.android.mrn.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

/**
 * Activity that shows one React-Native page, named by the intent's uri (mrn_biz, mrn_entry,
 * mrn_component; the other query parameters go to the page as launch options). While the page
 * starts it shows the loading view; when it can't start it opens the backup web page and
 * finishes, or shows the error view.
 */
public class MRNBaseActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {
    /**
     * Children are stacked in the order React root view, loading view, then the error view once it
     * is needed, so later views draw on top.
     */
    private FrameLayout rootLayout;
    private ReactRootView reactRootView;
    private View loadingView;
    private View errorView;
    private MRNContainerImpl container;
    /**
     * Wall-clock time at onCreate; the delegate reports load duration as the current time minus
     * this value.
     */
    private long createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        rootLayout = new FrameLayout(this);
        reactRootView = new ReactRootView(this);
        rootLayout.addView(reactRootView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = createLoadingView(this);
        if (loadingView != null) {
            rootLayout.addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setContentView(rootLayout);

        container = new MRNContainerImpl(this, new Delegate());
        boolean started = container.onCreate(getIntent().getData());
        // container.onCreate returns synchronously, so the loading view is hidden right after it,
        // whatever the outcome.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (!started) {
            // The activity leaves only when the bundle is missing and a backup url opens. A bad
            // uri, an engine not set up, or a missing bundle without a backup url all show the
            // error view instead.
            if (container.isBundleMissing() && container.openBackupUrl()) {
                finish();
                return;
            }
            showErrorView();
        }
    }

    private void showErrorView() {
        // The error view is built and added once, and later calls only make it visible again. A
        // subclass that returns null from createErrorView gets no error view at all.
        if (errorView == null) {
            errorView = createErrorView(this);
            if (errorView == null) {
                return;
            }
            rootLayout.addView(errorView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * A subclass may override this; returning null means no loading view is added or hidden.
     */
    protected View createLoadingView(Context context) {
        return new ProgressBar(context);
    }

    protected View createErrorView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Fixed Chinese text saying the page failed to load.
        textView.setText("页面加载失败");
        return textView;
    }

    public MRNContainerImpl getContainer() {
        return container;
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when the page lets the press go. It goes straight to the
        // platform default, because calling this class's onBackPressed would hand the press to the
        // container again.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The container consumes the press whenever its page runs; when no page runs, the activity
        // handles the press itself.
        if (container == null || !container.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (container != null) {
            container.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (container != null) {
            container.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (container != null) {
            container.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the container even when the page did not start, and the container passes
        // them to React only when an instance runs.
        if (container != null) {
            container.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands the container this activity's views, launch options and back handling.
     */
    private class Delegate implements MRNContainerDelegate {
        @Override
        public ReactRootView getReactRootView() {
            return reactRootView;
        }

        @Override
        public DefaultHardwareBackBtnHandler getBackButtonHandler() {
            return MRNBaseActivity.this;
        }

        @Override
        public String getPageName() {
            // componentInfo is null when the uri did not parse, so both the container and its info
            // are checked.
            return container == null || container.getComponentInfo() == null ? null
                    : container.getComponentInfo().getComponentName();
        }

        @Override
        public String getBundleName() {
            return container == null ? null : container.getBundleName();
        }

        @Override
        public Bundle getLaunchOptions() {
            return container == null || container.getComponentInfo() == null ? null
                    : container.getComponentInfo().getLaunchOptions();
        }

        @Override
        public List<ReactPackage> getPackages() {
            return container == null ? null : container.getPackages();
        }

        @Override
        public View getLoadingView() {
            return loadingView;
        }

        @Override
        public boolean isFirstLoad() {
            // Fixed answers: every activity start counts as a first, uncached load.
            return true;
        }

        @Override
        public boolean isCached() {
            return false;
        }

        @Override
        public long getLoadDuration() {
            // Measured from onCreate; asked 1.2 s after creation, this returns 1200.
            return System.currentTimeMillis() - createTime;
        }

        /**
         * The container interface's lifecycle hooks stay empty here; the activity's own callbacks
         * drive the container instead.
         */
        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
        }
    }
}
