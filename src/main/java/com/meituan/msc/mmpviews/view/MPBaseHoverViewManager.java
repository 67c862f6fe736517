/*
 * Maps the hover-related props of a shell view group onto MPBaseHoverViewGroup setters, so every
 * manager extending it handles class, classPrefix, hoverClass, both timings and stop propagation.
 */
package com.meituan.msc.mmpviews.view;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.uimanager.annotations.ReactProp;

public abstract class MPBaseHoverViewManager<T extends MPBaseHoverViewGroup> extends MPShellDelegateViewGroupManager<T> {
  @ReactProp(name = "class")
  public void setCssClassNames(MPBaseHoverViewGroup view, String className) {
    view.setCssClassNames(className);
  }

  @ReactProp(name = "classPrefix")
  public void setClassPrefix(MPBaseHoverViewGroup view, String classPrefix) {
    view.setCssPrefix(classPrefix);
  }

  @ReactProp(name = "hoverClass")
  public void setHoverClass(MPBaseHoverViewGroup view, String hoverClass) {
    view.setHoverClass(hoverClass);
  }

  @ReactProp(name = "hoverStartTime")
  public void setHoverStartTime(MPBaseHoverViewGroup view, Dynamic hoverStartTime) {
    // The Dynamic becomes a number cast to int, dropping any fraction, so 120.7 becomes 120; the
    // view clamps negative results to 0.
    view.setHoverStartTime((int) DynamicValueConverter.dynamicToNumber(hoverStartTime));
  }

  @ReactProp(name = "hoverStayTime")
  public void setHoverStayTime(MPBaseHoverViewGroup view, Dynamic hoverStayTime) {
    view.setHoverStayTime((int) DynamicValueConverter.dynamicToNumber(hoverStayTime));
  }

  @ReactProp(name = "hoverStopPropagation")
  public void setHoverStopPropagation(MPBaseHoverViewGroup view, Dynamic enabled) {
    view.setHoverStopPropagation(DynamicValueConverter.isTruthy(enabled));
  }
}
