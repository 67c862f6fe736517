/*
 * Shadow node that stores the numeric "offsetTop" prop sent from the script side, and hands it
 * back to layout code through getOffsetTop.
 */
package com.meituan.msc.mmpviews.scroll.nested;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.annotations.ReactProp;

public class MSCNestedScrollBodyShadowNode extends MPLayoutShadowNode {
  /**
   * Stays at -1 until the offsetTop prop is first set.
   */
  private double offsetTop = -1;

  @ReactProp(name = "offsetTop")
  public void setOffsetTop(Dynamic value) {
    this.offsetTop = DynamicValueConverter.dynamicToNumber(value);
  }

  public double getOffsetTop() {
    return offsetTop;
  }
}
