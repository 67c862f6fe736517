/*
 * Registers the native component named "MSCNestedScrollHeader", whose views are plain MPViewGroup
 * instances. Unlike the body manager, it overrides no shadow node factory, so it uses whatever
 * node its base manager builds.
 */
package com.meituan.msc.mmpviews.scroll.nested;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.uimanager.ViewContext;

public class MSCNestedScrollHeaderViewManager extends MPShellDelegateViewGroupManager {

  @NonNull
  @Override
  protected View createViewInstance(@NonNull ViewContext reactContext) {
    return createViewGroup(reactContext);
  }

  @NonNull
  protected MPViewGroup createViewGroup(@NonNull ViewContext reactContext) {
    return new MPViewGroup(reactContext);
  }

  @NonNull
  @Override
  public String getName() {
    return "MSCNestedScrollHeader";
  }

}
