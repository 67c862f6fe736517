/*
 * RelativeLayout whose children can carry percentage layout info. It follows the same order as the
 * linear variant: adjust children, measure, measure again if the helper asks, then restore params
 * after layout. Its params differ in two ways. Children added without params fill the parent. The
 * percent info getter never returns null.
 */
package com.meituan.android.customerservice.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

  private final PercentLayoutHelper helper;

  /**
   * Children added without params fill the parent in both directions; subclasses can change this
   * by overriding newFullSizeLayoutParams.
   */
  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return newFullSizeLayoutParams();
  }


  public PercentRelativeLayout(final Context context) {
    super(context);
    helper = new PercentLayoutHelper(this);
  }

  public PercentRelativeLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    helper = new PercentLayoutHelper(this);
  }

  public PercentRelativeLayout(final Context context, final AttributeSet attrs,
                               final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    helper = new PercentLayoutHelper(this);
  }

  protected LayoutParams newFullSizeLayoutParams() {
    return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  public LayoutParams generateLayoutParams(final AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Adjusting before super.onMeasure lets the first pass already use the helper's changes.
    helper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (helper.shouldRemeasure()) {
      // Measure a second time when the helper reports it is needed
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
    super.onLayout(changed, l, t, r, b);
    // Restoring only after super.onLayout keeps the adjusted sizes in place while children are
    // positioned.
    helper.restoreOriginalParams();
  }

  public static class LayoutParams extends RelativeLayout.LayoutParams
          implements PercentLayoutHelper.PercentLayoutParams {
    private PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo;

    public LayoutParams(final Context c, final AttributeSet attrs) {
      super(c, attrs);
      percentLayoutInfo = PercentLayoutHelper.readLayoutInfo(c, attrs);
    }

    /**
     * No attributes are read here, so percent info stays null until the getter first asks for it.
     */
    public LayoutParams(final int width, final int height) {
      super(width, height);
    }

    @Override
    public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
      // Created empty on first access, so params from the width/height constructor still give
      // callers an object.
      if (percentLayoutInfo == null) {
        percentLayoutInfo = new PercentLayoutHelper.PercentLayoutInfo();
      }
      return percentLayoutInfo;
    }

    @Override
    protected void setBaseAttributes(final TypedArray a,
                                     final int widthAttr, final int heightAttr) {
      PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
    }
  }
}
