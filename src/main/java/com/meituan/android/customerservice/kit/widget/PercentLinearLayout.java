/*
 * LinearLayout whose children can carry percentage layout info. Before each measure pass the
 * helper adjusts the children from the parent's measure specs, and a second measure runs when the
 * helper asks for one. After layout, restoreOriginalParams is called on the helper.
 */
package com.meituan.android.customerservice.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {
  private PercentLayoutHelper helper = new PercentLayoutHelper(this);

  public PercentLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Children inflated from XML get this subclass, so each carries the percent info read from its
   * attributes.
   */
  @Override public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    helper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (helper.shouldRemeasure()) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    helper.restoreOriginalParams();
  }

  public static class LayoutParams extends LinearLayout.LayoutParams
          implements PercentLayoutHelper.PercentLayoutParams {
    private PercentLayoutHelper.PercentLayoutInfo percentInfo;

    public LayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
      percentInfo = PercentLayoutHelper.readLayoutInfo(context, attrs);
    }

    /**
     * Returns the field as read, with no fallback when it is null.
     */
    @Override public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
      return percentInfo;
    }

    /**
     * Width and height reading is handed to the helper instead of the LinearLayout default.
     */
    @Override protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
      PercentLayoutHelper
              .fetchWidthAndHeight(this, a, widthAttr, heightAttr);
    }
  }

}
