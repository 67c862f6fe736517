/*
 * Acts as its own container delegate. onCreateView builds the root and loading views, starts the
 * page through a new MRNContainerImpl, and adds an error view when the start fails. The container
 * lives only as long as the view: onDestroyView stops it and drops it, so forwarded calls do
 * nothing and page getters return null afterwards. Unlike the activity, a failed start never opens
 * a backup page here.
 */
package com.meituan.android.mrn.container;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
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
 * Fragment that shows one React-Native page, named by getPageUri() (by default the "mrn_arg" uri argument,
 * else the host activity's intent uri). The page's root view is field reactRootView;
 * createLoadingView() gives the loading view and createErrorView() the error view shown when the page can't start.
 */
public class MRNBaseFragment extends Fragment implements MRNContainerDelegate, DefaultHardwareBackBtnHandler {
    /**
     * Argument key under which callers put the page uri as a Parcelable.
     */
    public static final String MRN_ARG = "mrn_arg";

    protected ReactRootView reactRootView;
    private FrameLayout rootLayout;
    private View loadingView;
    private View errorView;
    private MRNContainerImpl container;
    private long createTime;

    /**
     * The uri of the page to show.
     */
    public Uri getPageUri() {
        Bundle arguments = getArguments();
        // Thanks to the instanceof check, a missing or non-Uri argument falls back to the activity
        // intent's data, and a detached fragment gives null.
        if (arguments != null && arguments.getParcelable(MRN_ARG) instanceof Uri) {
            return arguments.getParcelable(MRN_ARG);
        }
        return getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Timed from view creation, so a recreated view restarts the load-duration clock.
        createTime = System.currentTimeMillis();
        Context context = inflater.getContext();
        rootLayout = new FrameLayout(context);
        reactRootView = new ReactRootView(context);
        rootLayout.addView(reactRootView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = createLoadingView(context);
        if (loadingView != null) {
            rootLayout.addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The container gets the host activity, so React's host resume, pause and destroy calls
        // and activity results all target that activity.
        this.container = new MRNContainerImpl(getActivity(), this);
        boolean started = this.container.onCreate(getPageUri());
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (!started) {
            // A new error view is made on each view creation that follows a failed start. When
            // createErrorView returns null, nothing is shown and getErrorView returns null.
            errorView = createErrorView(context);
            if (errorView != null) {
                rootLayout.addView(errorView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return rootLayout;
    }

    /**
     * The loading view.
     */
    protected View createLoadingView(Context context) {
        return new ProgressBar(context);
    }

    /**
     * The error view.
     */
    protected View createErrorView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText("页面加载失败");
        return textView;
    }

    public MRNContainerImpl getContainer() {
        return container;
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public View getErrorView() {
        return errorView;
    }

    @Override
    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    @Override
    public DefaultHardwareBackBtnHandler getBackButtonHandler() {
        return this;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Hands the press to the host activity's back handling; nothing happens once the fragment
        // is detached.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public String getPageName() {
        // Null when the container is gone after onDestroyView, or when the uri did not parse.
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
        // Fixed answers: each view creation counts as a first, uncached load.
        return true;
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public long getLoadDuration() {
        return System.currentTimeMillis() - createTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The container acts on resume and pause only when its page started.
        if (container != null) {
            container.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (container != null) {
            container.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (container != null) {
            // Stopping the page in onDestroyView ties it to the view. Clearing the field keeps a
            // later onDestroyView, or any forwarded call, from reaching a stopped container.
            container.onDestroy();
            container = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results pass to the container whenever it exists, even if the page failed to start.
        if (container != null) {
            container.onActivityResult(requestCode, resultCode, data);
        }
    }
}
