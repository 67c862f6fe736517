/*
 * A vertical list of equal-height items that the user drags and that snaps so one item sits
 * centered in the view. Drags scroll directly through a GestureDetector. On release,
 * FlingCalculator predicts the travel from the tracked velocity, the item whose center is nearest
 * the predicted landing point becomes selected, and a Scroller animates to center it, driven by
 * computeScroll. ColumnEventDispatcher reports pick start, value and pick end to one listener and
 * drops repeated values.
 */
package com.meituan.msc.mmpviews.msiviews.pickerview.pickercolumn;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public class PickerScrollView extends LinearLayout {
  private ColumnEventDispatcher dispatcher;
  private int selectedIndex;
  private VelocityTracker velocityTracker;
  private GestureDetector gestureDetector;
  /**
   * 34 dp in pixels; MSCMSIPickerColumn sizes its covers from it, so item heights and the middle
   * band stay equal.
   */
  public final static int ITEM_HEIGHT = PixelUtil.dpToPx(34.0);
  private Scroller scroller;

  /**
   * Duration in milliseconds of every snap scroll, both after a release and from setValue.
   */
  private int scrollDuration = 700;

  // 0 空闲, 1 按下, 2 惯性滚动, 4 按下停止
  private int state = 0;
  /**
   * When true the value is reported as soon as the release picks a target; otherwise only after
   * the snap scroll ends.
   */
  private boolean immediateChange;

  public PickerScrollView(@NonNull Context context) {
    super(context);
    init(context);
  }

  public PickerScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public PickerScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    setOrientation(VERTICAL);

    scroller = new Scroller(context);

    dispatcher = new ColumnEventDispatcher();

    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(@NonNull MotionEvent e) {
        // A touch during a running fling stops it without a new pick start; one during an idle
        // programmatic scroll starts a pick. State 4 keeps the current pick open until the
        // following fling settles, so each pick yields one start and one end.
        if (!scroller.isFinished()) {
          scroller.forceFinished(true);
          if (isState(0)) {
            dispatcher.dispatchPickStart();
          }
          state = 4;
        } else if (isState(0)) {
          state = 1;
          dispatcher.dispatchPickStart();
        }
        return super.onDown(e);
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false leaves release handling to onTouchEvent, which computes its own
        // velocity.
        return false;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the last move's delta, positive when the finger moves up, so the content
        // follows the finger.
        scrollBy(0, (int) distanceY);
        return true;
      }
    });

    getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        PickerScrollView.this.getViewTreeObserver().removeOnPreDrawListener(this);
        // A negative scroll centers item 0: with a 200 px view and 68 px items, scrollY becomes
        // -66 and item 0 shows from 66 to 134.
        scrollBy(0, -(PickerScrollView.this.getHeight() - ITEM_HEIGHT) / 2);
        return false;
      }
    });
  }

  protected LinearLayout.LayoutParams getDefaultLayoutParams() {
    // 每个条目的高度默认相等，默认全部填满
    return new LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT,
      ITEM_HEIGHT);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    //    dev only
    TouchEventAop.recordTouchMove(this, event);
    obtainTracker();
    velocityTracker.addMovement(event);
    // The detector consumes moves but returns false for down and up, so a release, even a tap with
    // no movement, falls through to the snap below.
    if (gestureDetector.onTouchEvent(event)) return true;
    // Release or cancel ends the drag, and the velocity in pixels per second picks the target.
    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
      velocityTracker.computeCurrentVelocity(1000);
      float velocity = velocityTracker.getYVelocity();
      releaseTracker();
      flingTo(velocity);
    }
    return true;
  }

  private void obtainTracker() {
    if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
  }

  private void releaseTracker() {
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }

  private void flingTo(float speed) {
    // State 2 makes computeScroll report the value and pick end when the snap finishes.
    setState(2);
    int count = getChildCount();
    // 计算滑到哪个条目
    int y = (int) new FlingCalculator(getContext()).getSplineFlingDistance(speed);
    // 计算跟哪个条目的中心距离最近
    int i = 0, nearest = 0, diff = Integer.MAX_VALUE;
    for (; i < count; i++) {
      View v = getChildAt(i);
      // Compares each item's center with where the view's center will be after travelling y. A
      // positive velocity (finger moving down) gives a negative y and so an earlier item. With no
      // children nearest stays 0 and scrollToChild returns without scrolling.
      int t = Math.abs((v.getTop() + v.getHeight() / 2) -
        (getScrollY() + getHeight() / 2 + y));
      if (t < diff) {
        diff = t;
        nearest = i;
      }
    }
    selectedIndex = nearest;
    if (immediateChange) {
      dispatcher.dispatchValue(selectedIndex);
    }
    scrollToChild(selectedIndex);
  }

  private void scrollToChild(int index) {
    int scrollY = getScrollY();
    View v = getChildAt(index);
    if (v == null) return;
    // Distance from the view's current center to the item's center: with scrollY -66, a 200 px
    // view and item 2 at 136 to 204, dy is 170 - 34 = 136, ending at scrollY 70.
    int dy = (v.getTop() + v.getHeight() / 2) - (getHeight() / 2 + scrollY);
    scroller.startScroll(0, scrollY, 0, dy, scrollDuration);
    // computeScroll runs only on redraw, so invalidating starts the animation.
    invalidate();
  }

  private void setState(@PickerState int state) {
    this.state = state;
  }

  private boolean isState(@PickerState int state) {
    return this.state == state;
  }

  public void setValue(int value) {
    // Setting lastValue keeps this programmatic selection from being reported as a change later,
    // and the state is left alone, so this scroll ends without events.
    selectedIndex = value;
    dispatcher.lastValue = value;
    scrollToChild(value);
  }

  public void setColumnEventListener(PickerColumnListener event) {
    dispatcher.setListener(event);
  }


  public void setImmediateChange(boolean userEnable) {
    immediateChange = userEnable;
  }

  public void setColumnItems(List<View> views) {
    LayoutParams params = getDefaultLayoutParams();
    for (View v : views) {
      addView(v, params);
    }
  }

  public void setMaskOpacity(float opacity) {
  }

  /**
   * 元素的状态变更监听
   */
  public interface PickerColumnListener {

    void onPickStart();

    void onValueChanged(int value);

    void onPickEnd();
  }

  /**
   * 滚动状态
   */
  @Retention(RetentionPolicy.SOURCE)
  @Target({ElementType.FIELD, ElementType.PARAMETER})
  public @interface PickerState {
  }

  @Override
  public void computeScroll() {
    // While the scroller runs, each frame moves to its current offset and asks for another frame.
    if (scroller.computeScrollOffset()) {
      scrollTo(0, scroller.getCurrY());
      postInvalidate();
    } else if (isState(2) && scroller.isFinished()) {
      if (!immediateChange) {
        dispatcher.dispatchValue(selectedIndex);
      }
      dispatcher.dispatchPickEnd();
      setState(0);
    }
  }


  /**
   * Holds one listener and the last reported value; each dispatch does nothing without a listener.
   */
  private static class ColumnEventDispatcher {
    private int lastValue;
    private PickerColumnListener listener;

    private void setListener(PickerColumnListener listener) {
      this.listener = listener;
    }

    private void dispatchValue(int value) {
      // Repeated values are dropped, but lastValue is updated either way.
      if (listener != null && lastValue != value) {
        listener.onValueChanged(value);
        MSCLogger.info("PickerScrollView", "onPickerColumnChanged");
      }
      lastValue = value;
    }

    private void dispatchPickStart() {
      if (listener != null) {
        listener.onPickStart();
        MSCLogger.info("PickerScrollView", "onPickerColumnPickStart");
      }
    }

    private void dispatchPickEnd() {
      if (listener != null) {
        listener.onPickEnd();
        MSCLogger.info("PickerScrollView", "onPickerColumnPickEnd");
      }
    }
  }
}
