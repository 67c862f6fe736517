/*
 * Base title bar adapter that keeps the attached activity from onAttach until onDetach. When
 * createView runs, it stores the view built by the subclass's createTitleBarView. isDialogMode
 * asks ImUtils about the session using the activity from the latest onAttach.
 */
package com.meituan.banma.im_bz.chat.base.titlebar.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.im_bz.util.ImUtils;
import com.meituan.banma.nativecore.NativeLogger;
import com.sankuai.xm.imui.theme.ITheme;

/**
 * 继承详见：
 * @see com.meituan.banma.im_bz.chat.base.titlebar.ImBzTitleBar
 */
public abstract class AbsImBzTitleBar implements ImBzTitleBarAdapter {

  protected Activity activity;

  protected View titleBarView;

  @Override
  public void onAttach(Activity activity) {
    this.activity = activity;
  }

  @Override
  public View createView(Context context, ViewGroup parent) {
    titleBarView = createTitleBarView(context, parent);
    return titleBarView;
  }

  protected abstract View createTitleBarView(Context context, ViewGroup parent);

  @Override
  public void onDetach() {
    activity = null;
  }

  @Override
  public void onThemeChanged(ITheme iTheme) {
    // Theme changes are only logged; the bar does not restyle itself.
    NativeLogger.log(AbsImBzTitleBar.class.getSimpleName(), "onThemeChanged.");
  }

  protected boolean isDialogMode() {
    return ImUtils.isSessionShowing(activity);
  }

}
