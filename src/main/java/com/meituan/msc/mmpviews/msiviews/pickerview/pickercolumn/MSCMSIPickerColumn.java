/*
 * A frame that stacks a PickerScrollView under two gradient covers, which dim the area outside the
 * middle item band. The covers are rebuilt once per attach, just before the first draw, when the
 * frame height is known. A mask opacity set earlier is stored and applied to the new covers. All
 * touches are intercepted and handed to the scroll view, and the setters forward to it.
 */
package com.meituan.msc.mmpviews.msiviews.pickerview.pickercolumn;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.msc.dev.aop.TouchEventAop;

import java.util.List;

public class MSCMSIPickerColumn extends FrameLayout {
  private PickerScrollView scrollView;
  private PickerCoverView topCover, bottomCover;
  private Integer maskAlpha = null;

  public MSCMSIPickerColumn(@NonNull Context context) {
    super(context);
    init(context);
  }

  public MSCMSIPickerColumn(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MSCMSIPickerColumn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    final ViewTreeObserver vto = getViewTreeObserver();
    if (vto == null || !vto.isAlive()) return;
    // One-shot: the listener removes itself on the first pre-draw, so covers are rebuilt once per
    // attach.
    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        final ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
          vto.removeOnPreDrawListener(this);
        }
        // Old covers are removed first so repeated attaches don't stack extra covers.
        if (topCover != null) removeView(topCover);
        if (bottomCover != null) removeView(bottomCover);
        int w = getWidth();
        // Each cover fills half the height left after one item: a 200 px frame with 68 px items
        // gets two 66 px covers, leaving the middle band clear.
        int h = (getHeight() - PickerScrollView.ITEM_HEIGHT) / 2;

        // The topCover field sits at the bottom with its line on its upper edge, and bottomCover
        // at the top with its line on its lower edge; both lines border the middle band and each
        // gradient grows more opaque toward the outer edge.
        topCover = createCover(w, h, 0x9fffffff, 0xefffffff, 0, Gravity.BOTTOM);
        bottomCover = createCover(w, h, 0xefffffff, 0x9fffffff, 1, Gravity.TOP);
        if (maskAlpha != null) {
          if (topCover != null) topCover.setAlpha(maskAlpha);
          if (bottomCover != null) bottomCover.setAlpha(maskAlpha);
        }
        // Returning false cancels this frame's draw, so the next frame is drawn with the new
        // covers.
        return false;
      }
    });
  }

  private void init(Context context) {
    scrollView = new PickerScrollView(context);
    addView(scrollView);
  }

  private PickerCoverView createCover(int w, int h,
                                      @ColorInt int startColor, @ColorInt int endColor,
                                      @PickerCoverView.LineType int lineType, int gravity) {
    PickerCoverView coverView = new PickerCoverView(getContext());
    coverView.setColors(startColor, endColor);
    coverView.setLineType(lineType);
    FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(w, h);
    parentParams.gravity = gravity;
    addView(coverView, parentParams);
    return coverView;
  }

  public PickerScrollView getInnerContainer() {
    return this.scrollView;
  }

  public void setValue(int value) {
    getInnerContainer().setValue(value);
  }

  public void setMaskOpacity(float opacity) {
    // Opacity from 0 to 1 is scaled to 0 to 255, so 0.5 becomes 127, and it is stored so covers
    // created later get it too.
    int alpha = (int) (opacity * 255);
    this.maskAlpha = alpha;
    if (topCover != null) {
      topCover.setAlpha(alpha);
    }
    if (bottomCover != null) {
      bottomCover.setAlpha(alpha);
    }
  }

  public void setColumnEventListener(PickerScrollView.PickerColumnListener event) {
    getInnerContainer().setColumnEventListener(event);
  }

  public void setImmediateChange(boolean userEnable) {
    getInnerContainer().setImmediateChange(userEnable);
  }

  public void setColumnItems(List<View> views) {
    getInnerContainer().setColumnItems(views);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Keeps ancestors from taking over the gesture, and returning true routes every event to
    // onTouchEvent and on to the scroll view.
    if (getParent() != null) {
      getParent().requestDisallowInterceptTouchEvent(true);
    }
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // dev only
    TouchEventAop.recordTouchMove(this, event);
    return getInnerContainer().onTouchEvent(event);
  }
}
