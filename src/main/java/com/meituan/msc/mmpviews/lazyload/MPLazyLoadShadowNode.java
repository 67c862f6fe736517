/*
 * Layout node for the lazy-load scroll view. After base disposal, it asks the UI manager module to
 * drop the LazyLoadController under its tag, when both the module and the registry exist.
 */
package com.meituan.msc.mmpviews.lazyload;

import com.meituan.msc.mmpviews.refresh.MPRefreshShadowNode;
import com.meituan.msc.uimanager.UIManagerModule;

public class MPLazyLoadShadowNode extends MPRefreshShadowNode {

  @Override
  public void dispose() {
    super.dispose();
    UIManagerModule uiManager = getThemedContext().getUIManagerModule();
    if (uiManager != null && uiManager.getLazyLoadControllers() != null) {
      uiManager.getLazyLoadControllers().removeController(getReactTag());
    }
  }
}
