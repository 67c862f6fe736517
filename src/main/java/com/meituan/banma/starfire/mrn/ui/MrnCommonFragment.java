/*
 * Base fragment for the app's MRN tab pages. Subclasses supply a page URI made with buildUri, and
 * the React root view's height is recomputed whenever the window's focus changes. The focus
 * listener is added in onCreateView and removed in onDestroyView, so it lives only as long as the
 * view. The default height is the content area minus a 52dp tab bar and, when one is present, the
 * navigation bar.
 */
package com.meituan.banma.starfire.mrn.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.android.mrn.container.MRNBaseFragment;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.utils.ScreenUtils;

public class MrnCommonFragment extends MRNBaseFragment {
    /**
     * Kept so the same instance can be removed later; it is null while no view exists.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener focusChangeListener;

    /**
     * The result has query parameters only, with no scheme or path; env is the online config's
     * channel, read at each call.
     */
    protected static Uri buildUri(String biz, String entry, String component) {
        String channel = ConfigRegistry.getInstance().getOnlineConfiguration().channel;
        return new Uri.Builder().appendQueryParameter("mrn_biz", biz)
                                .appendQueryParameter("mrn_entry", entry)
                                .appendQueryParameter("mrn_component", component)
                                .appendQueryParameter("env", channel)
                                .build();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A null view gets no listener, and onDestroyView then has nothing to remove.
        if (view != null) {
            ViewTreeObserver treeObserver = view.getViewTreeObserver();
            focusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean b) {
                    // Runs on focus gain and on focus loss alike, since the flag is ignored.
                    adjustLayoutHeight();
                }
            };
            treeObserver.addOnWindowFocusChangeListener(focusChangeListener);
        }
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null && focusChangeListener != null) {
            // Goes through the view's current observer, because the one captured in onCreateView
            // may no longer be alive.
            view.getViewTreeObserver().removeOnWindowFocusChangeListener(focusChangeListener);
        }
        focusChangeListener = null;
        super.onDestroyView();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void adjustLayoutHeight() {
        FragmentActivity fragmentActivity = getActivity();
        if (!DialogUtils.isContextAlive(fragmentActivity)) {
            return;
        }
        // Example: a 2200px content area less a 156px tab bar leaves 2044px, and a 144px
        // navigation bar brings the root view to 1900px.
        int content_view_height = ScreenUtils.getContentHeight(fragmentActivity);
        int tab_bar_height = ScreenUtils.dp2px(fragmentActivity, 52F);
        int content_height = content_view_height - tab_bar_height;
        // 更新Fragment对应的MRN View的高度
        int contentHeight = content_height;
        if (ScreenUtils.hasNavigationBar(fragmentActivity)) {
            contentHeight -= ScreenUtils.getNavigationBarHeight(fragmentActivity);
        }
        reactRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentHeight));
    }

    @Override
    protected View createErrorView(Context context) {
        // Inflated without a parent, so the layout's root params are dropped and the container
        // applies its own.
        return LayoutInflater.from(context).inflate(R.layout.mrn_bundle_error_layout, null);
    }

    @Override
    protected View createLoadingView(Context context) {
        return super.createLoadingView(context);
    }
}
