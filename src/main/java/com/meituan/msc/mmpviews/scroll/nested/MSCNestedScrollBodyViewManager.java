/*
 * Registers the native component named "MSCNestedScrollBody". Each view is a plain MPViewGroup,
 * and each layout node is an MSCNestedScrollBodyShadowNode, so the offsetTop prop is kept on the
 * node. createShadowNode and createShadowNodeInstance both return that same node type.
 */
package com.meituan.msc.mmpviews.scroll.nested;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;

public class MSCNestedScrollBodyViewManager extends MPShellDelegateViewGroupManager {

  @NonNull
  @Override
  protected View createViewInstance(@NonNull ViewContext reactContext) {
    return createViewGroup(reactContext);
  }

  @Override
  public ShadowNode createShadowNode() {
    // Delegates so that both factory entry points build the body node type.
    return createShadowNodeInstance();
  }

  @NonNull
  protected MPViewGroup createViewGroup(@NonNull ViewContext reactContext) {
    return new MPViewGroup(reactContext);
  }

  @Override
  public MPLayoutShadowNode createShadowNodeInstance() {
    return new MSCNestedScrollBodyShadowNode();
  }

  @NonNull
  @Override
  public String getName() {
    return "MSCNestedScrollBody";
  }

}
