/*
 * Base title bar that keeps the activity from onAttach until onDetach clears it. createView stores
 * the view built by the subclass's inflateView, and dialog mode is derived from the stored
 * activity.
 */
package com.meituan.banma.im_bz.chat.pub.titlebar.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.imui.theme.ITheme;

/**
 * 抽象实现类
 */
public abstract class AbsImBzTitleBar implements ImBzTitleBarAdapter {

    protected Activity activity;

    protected View view;

    @Override
    public void onAttach(Activity activity) {
        NativeLogger.log("AbsImBzTitleBar", "onAttach.");
        this.activity = activity;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        view = inflateView(context, parent);
        return view;
    }

    @Override
    public void onDetach() {
        NativeLogger.log("AbsImBzTitleBar", "onDetach.");
        activity = null;
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        NativeLogger.log("AbsImBzTitleBar", "onThemeChanged.");
    }

    /**
     * Asks ImUtils whether the session is showing for the stored activity, so the answer depends
     * on onAttach having run before createView; after onDetach the activity passed is null.
     */
    protected boolean isDialogMode() {
        return ImUtils.isSessionShowing(activity);
    }

    protected abstract View inflateView(Context context, ViewGroup parent);
}
