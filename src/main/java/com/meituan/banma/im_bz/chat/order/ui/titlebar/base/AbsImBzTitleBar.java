/*
 * Base for chat-page title bars: it keeps the hosting Activity from onAttach until onDetach clears
 * it, and it keeps the view that a subclass's buildView returns. Subclasses use checkActivityState
 * to see whether the chat session is still showing before they act.
 */
package com.meituan.banma.im_bz.chat.order.ui.titlebar.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.im_bz.util.ImUtils;
import com.sankuai.xm.imui.theme.ITheme;

/**
 * im标题栏基类
 *
 */
public abstract class AbsImBzTitleBar implements ImBzTitleBarAdapter {
    private static final String TAG = "AbsImBzTitleBar";

    protected Activity activity;
    /**
     * Holds the last view that createView returned; it stays null until createView runs.
     */
    protected View titleView;

    @Override
    public void onAttach(Activity activity) {
        Logger.info(TAG, "onAttach.");
        this.activity = activity;
    }

    @Override
    public View createView(Context context, ViewGroup group) {
        titleView = buildView(context, group);
        return titleView;
    }

    protected abstract View buildView(Context context, ViewGroup group);

    @Override
    public void onDetach() {
        Logger.info(TAG, "onDetach.");
        this.activity = null;
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        Logger.info(TAG, "onThemeChanged.");
    }

    /**
     * Uses the Activity recorded by onAttach, which onDetach sets back to null.
     */
    protected boolean checkActivityState() {
        return ImUtils.isSessionShowing(activity);
    }
}
