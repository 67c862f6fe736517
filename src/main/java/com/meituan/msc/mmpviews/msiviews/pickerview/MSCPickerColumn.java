/*
 * Wraps a scrolling picker column as a child of MSCPickerView and relays the column's pick start,
 * value and pick end callbacks to that parent. The parent is held weakly and is set through
 * setContainer. Selection requests go through selectIndex, which clamps them to the current item
 * count. The requested index is kept and reapplied on every UI manager layout update while the
 * view is attached, so a request made before items exist takes effect once they are added.
 * Measurement and layout place the inner column inside the delegate's insets.
 */
package com.meituan.msc.mmpviews.msiviews.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.msiviews.MSCMSIViewGroup;
import com.meituan.msc.mmpviews.msiviews.pickerview.pickercolumn.MSCMSIPickerColumn;
import com.meituan.msc.mmpviews.msiviews.pickerview.pickercolumn.PickerScrollView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.UIManagerListener;
import com.meituan.msc.uimanager.ViewProps;

import java.lang.ref.WeakReference;
import java.util.Map;

/*
 * <MSIPickerColumn />
 *
 * */
public class MSCPickerColumn extends MSCMSIViewGroup {
  /**
   * Relays scroll view callbacks to the parent picker; each one does nothing once the parent
   * picker reference has been cleared.
   */
  private final PickerScrollView.PickerColumnListener columnListener = new PickerScrollView.PickerColumnListener() {
    @Override
    public void onValueChanged(int value) {
      MSCPickerColumn column = self.get();
      MSCPickerView view = pickerView.get();
      if (column == null || view == null) return;
      // Updating requestedIndex as well keeps the next layout update from reselecting an older
      // requested index over the user's pick.
      requestedIndex = value;
      MSCPickerColumn.this.value = value;
      view.onValueChanged(value);
    }

    @Override
    public void onPickStart() {
      MSCPickerColumn column = self.get();
      MSCPickerView view = pickerView.get();
      if (column == null || view == null) return;
      view.onPickStart();
    }

    @Override
    public void onPickEnd() {
      MSCPickerColumn column = self.get();
      MSCPickerView view = pickerView.get();
      if (column == null || view == null) return;
      view.onPickEnd();
    }
  };

  /**
   * Registered only while attached; each layout update reapplies requestedIndex through
   * isAutoHeightInput.
   */
  private UIManagerListener layoutListener = new UIManagerListener() {
    @Override
    public void onBatchComplete() {
    }

    @Override
    public void onLayoutUpdate(int tag) {
      isAutoHeightInput();
    }
  };


  private final MSCMSIPickerColumn pickerColumn;
  private WeakReference<MSCPickerView> pickerView = new WeakReference<>(null);

  private int value = 0;

  /**
   * Last index asked for, before clamping; value holds the clamped index actually shown.
   */
  private int requestedIndex = 0;

  private final WeakReference<MSCPickerColumn> self = new WeakReference<>(this);

  public MSCPickerColumn(int tagId, Context context, ViewProps props) {
    super(context, "MSIPickerColumn");
    pickerColumn = new MSCMSIPickerColumn(context);
    pickerColumn.setColumnEventListener(columnListener);
    pickerColumn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    setMsiView(pickerColumn);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    Context context = getContext();
    // Listener registration needs the UI manager, so outside a ReactContext no layout updates are
    // received.
    if (context instanceof ReactContext) {
      ((ReactContext) context).getUIManagerModule().addUIManagerListener(layoutListener);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    Context context = getContext();
    if (context instanceof ReactContext) {
      ((ReactContext) context).getUIManagerModule().removeUIManagerListener(layoutListener);
    }
  }

  /*
   * selectIndex when init, or on props change
   * */
  public int selectIndex(int value, boolean valueChange) {
    // Stored before clamping so the request survives while the column has no items.
    requestedIndex = value;
    // With no items the shown value resets to 0 and no scroll or event happens.
    if (pickerColumn.getInnerContainer().getChildCount() == 0) {
      this.value = 0;
      return 0;
    }
    // Clamps to the item range: with 5 items, 9 gives 4 and -2 gives 0.
    int t = Math.min(Math.max(0, value), pickerColumn.getInnerContainer().getChildCount() - 1);
    // An unchanged index returns before scrolling or notifying, so repeated layout updates emit no
    // events.
    if (this.value == t) return t;
    pickerColumn.setValue(t);
    this.value = t;
    if (valueChange) {
      MSCPickerView view = pickerView.get();
      if (view != null) view.onValueChanged(this.value);
    }
    return t;
  }

  public int getValue() {
    return value;
  }

  private int isAutoHeightInput() {
    // Change events are sent only when the column has a parent; otherwise the index is applied
    // silently.
    boolean layouted = getParent() != null;

    return selectIndex(requestedIndex, layouted);
  }

  public void setMaskStyle(Map<String, String> styleObj) {
    if (styleObj == null) return;
    if (styleObj.containsKey("opacity")) {
      try {
        // Parse failures, including a missing or non-numeric value, are logged and leave the mask
        // opacity unchanged.
        float a = (float) Double.parseDouble(styleObj.get("opacity"));
        pickerColumn.setMaskOpacity(a);
      } catch (Exception e) {
        MSCLogger.error("[MSCPickerColumn]", String.format("set opacity error[%s]", e));
      }
    }
  }

  public void setImmediateChange(boolean userEnable) {
    pickerColumn.setImmediateChange(userEnable);
  }

  public ViewGroup getInnerContainer() {
    return pickerColumn.getInnerContainer();
  }

  public void setContainer(MSCPickerView pickerView) {
    this.pickerView = new WeakReference<>(pickerView);
    // Reapplies the current value so the scroll position matches it; skipped while there are no
    // items.
    if (pickerColumn.getInnerContainer().getChildCount() == 0) return;
    pickerColumn.setValue(value);
  }


  @Override
  protected void layoutMsiView(int l, int t, int r, int b) {
    // Shifts the inner view by the delegate's left and top insets, keeping its size.
    int insetLeft = getDelegate().getInsetLeft();
    int insetTop = getDelegate().getInsetTop();
    super.layoutMsiView(l + insetLeft, t + insetTop,
        r + insetLeft, b + insetTop);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    getDelegate().onLayout(changed, l, t, r, b);

    if (pickerColumn != null) {
      // Lays the inner view out from the origin at its measured size; layoutMsiView then moves it
      // inside the insets.
      layoutMsiView(0, 0, pickerColumn.getMeasuredWidth(), pickerColumn.getMeasuredHeight());
    }
  }

  @Override
  protected void measureMsiView(int widthMeasureSpec, int heightMeasureSpec) {

    int left = getDelegate().getInsetLeft();
    int top = getDelegate().getInsetTop();
    int right = getDelegate().getInsetRight();
    int bottom = getDelegate().getInsetBottom();

    // The size minus the insets is forced exact: a 300 px width with 10 px left and right insets
    // measures the inner view at 280 px.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    super.measureMsiView(
      MeasureSpec.makeMeasureSpec(width - left - right, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(height - top - bottom, MeasureSpec.EXACTLY));
  }

  @Override
  public void measureAndLayoutView(final View child, int widthMsiSpec, int heightMsiSpec) {
    // Posted so it runs after the current pass; it ignores the given specs and re-measures the
    // child exactly at its existing measured size and bounds.
    child.post(new Runnable() {
      @Override
      public void run() {
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
      }
    });
  }
}
