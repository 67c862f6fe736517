/*
 * Shows the starfire-sf-more MRN page and sizes its React root view from the real screen height,
 * not the content height the base fragment uses.
 */
package com.meituan.banma.starfire.mrn.ui;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.library.utils.ScreenUtils;

public class MePageFragment extends MrnCommonFragment {
    @Override
    public Uri getPageUri() {
        return buildUri("banma", "starfire-sf-more", "starfire-sf-more");
    }

    @Override
    public void adjustLayoutHeight() {
        FragmentActivity fragmentActivity = getActivity();
        // With no live activity the view is left untouched.
        if (!DialogUtils.isContextAlive(fragmentActivity)) {
            return;
        }
        // If the 52dp tab bar comes to 156px, a 2400px screen gives 2244px, and a 144px navigation
        // bar brings the root view to 2100px.
        int screenHeight = ScreenUtils.getRealScreenHeight(fragmentActivity);
        int tabHeight = ScreenUtils.dp2px(fragmentActivity, 52F);
        int fragmentHeight = screenHeight - tabHeight;
        // 更新Fragment对应的MRN View的高度
        int contentHeight = fragmentHeight;
        if (ScreenUtils.hasNavigationBar(fragmentActivity)) {
            contentHeight -= ScreenUtils.getNavigationBarHeight(fragmentActivity);
        }
        reactRootView.setLayoutParams(new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT, contentHeight));
    }
}
