/*
 * Adds a delayed hover class to a view group: once a press has lasted hoverStartTime, the view's
 * class prop is swapped for its own classes plus the prefixed hover classes, and after release the
 * own classes come back once hoverStayTime has passed. Presses enter through the static
 * dispatchTouch, which copies the event, collects this view and its hover-capable shadow-tree
 * ancestors on the native modules thread, then runs handleTouch on each on the UI thread until one
 * stops propagation. The instance touch callbacks feed later moves, ups and cancels. Show and hide
 * each reuse one Runnable, and three bits in hoverState record which task is queued and whether
 * the hover classes were last dispatched.
 */
package com.meituan.msc.mmpviews.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.list.ListUIImplementation;
import com.meituan.msc.uimanager.PixelUtil;

import java.util.LinkedList;

public abstract class MPBaseHoverViewGroup extends MPBaseViewGroup {

  protected String cssPrefix = "";
  protected String cssClassNames = "";
  protected String hoverClass = "";
  /**
   * The view's own classes plus the prefixed hover classes, rebuilt by updateHoverClass and sent
   * as the class prop when the hover shows.
   */
  protected String combinedClassNames = "";
  protected boolean hoverActive = false;
  /**
   * Both delays are in milliseconds, set to 50 and 400 by the constructor and clamped to 0 or more
   * by their setters.
   */
  protected int hoverStartTime;
  protected int hoverStayTime;
  /**
   * When true, dispatchToViews stops after this view has handled a press, so outer hover views
   * never see it.
   */
  protected boolean stopPropagation = false;

  public MPBaseHoverViewGroup(Context context) {
    super(context);
    setHoverStartTime(50);
    setHoverStayTime(400);
  }

  public void setCssClassNames(String cssClassNames) {
    if (cssClassNames == null) {
      return;
    }
    // Skipped while the hover classes are showing or a show is queued, so class names arriving
    // during a hover cycle do not overwrite the view's own classes.
    if (hoverState.isAnyPending()) {
      return;
    }
    // dispatchHoverClass sends a class prop that MPBaseHoverViewManager routes back into this
    // setter; dropping a value equal to the combined string keeps cssClassNames free of the hover
    // classes.
    if (!TextUtils.isEmpty(combinedClassNames) && TextUtils.equals(cssClassNames, combinedClassNames)) {
      return;
    }
    this.cssClassNames = cssClassNames;
    updateHoverClass();
  }

  public void setCssPrefix(String cssPrefixName) {
    if (cssPrefixName == null) {
      return;
    }
    this.cssPrefix = cssPrefixName;
    updateHoverClass();
  }

  /**
   * Null or "none" switches hover off but keeps the stored class; a real value is taken only
   * inside a ReactContext whose page config enables view hover, otherwise the previous state
   * stays.
   */
  public void setHoverClass(String hoverClass) {
    if (hoverClass == null || "none".equals(hoverClass)) {
      hoverActive = false;
      return;
    }
    if (!(getContext() instanceof ReactContext)) {
      return;
    }

    ReactContext context = (ReactContext) getContext();
    if (!MSCRenderPageConfig.getEnableViewHover(context.getRuntimeDelegate().getPageId())) {
      return;
    }

    hoverActive = true;
    this.hoverClass = hoverClass;
    updateHoverClass();
  }

  public void setHoverStartTime(int time) {
    hoverStartTime = time < 0 ? 0 : time;
  }

  public void setHoverStayTime(int time) {
    hoverStayTime = time < 0 ? 0 : time;
  }

  public void setHoverStopPropagation(boolean enabled) {
    stopPropagation = enabled;
  }

  /**
   * Three bits guarded by the object's monitor. As the code uses them, SHOW_PENDING is set while
   * the hover classes are the ones last dispatched, HIDE_PENDING while the show task is queued,
   * and CLASS_APPLIED while the hide task is queued.
   */
  private static class HoverFlags {
    private static final int SHOW_PENDING = 1;
    private static final int HIDE_PENDING = 1 << 1;
    private static final int CLASS_APPLIED = 1 << 2;

    private int flags;

    public synchronized void setShowPending(boolean enabled) {
      if (enabled) {
        flags |= SHOW_PENDING;
      } else {
        flags &= ~SHOW_PENDING;
      }
    }

    public synchronized boolean isShowPending() {
      return (flags & SHOW_PENDING) > 0;
    }

    public synchronized void setHidePending(boolean enabled) {
      if (enabled) {
        flags |= HIDE_PENDING;
      } else {
        flags &= ~HIDE_PENDING;
      }
    }

    public synchronized boolean isHidePending() {
      return (flags & HIDE_PENDING) > 0;
    }

    public synchronized void setClassApplied(boolean value) {
      if (value) {
        flags |= CLASS_APPLIED;
      } else {
        flags &= ~CLASS_APPLIED;
      }
    }

    public synchronized boolean isClassApplied() {
      return (flags & CLASS_APPLIED) > 0;
    }

    /**
     * True when the hover classes are showing or a show is queued; a queued hide alone does not
     * count.
     */
    public synchronized boolean isAnyPending() {
      return (flags & (SHOW_PENDING | HIDE_PENDING)) > 0;
    }
  }

  private final HoverFlags hoverState = new HoverFlags();
  private HoverTask showTask;
  private HoverTask hideTask;
  private float downX;
  private float downY;
  private long downTime;
  private long upTime;

  private class HoverTask implements Runnable {

    private boolean show;

    @Override
    public void run() {
      if (MPBaseHoverViewGroup.this.getParent() == null) {
        // this view has been removed, drop it
        return;
      }
      // Dispatches the combined classes, then clears the queued-show bit.
      if (show) {
        applyHoverClass();
        hoverState.setHidePending(false);
      } else {
        if (!hoverState.isShowPending() && hoverState.isHidePending()) {
          // Wait until the queued show has applied the hover class before removing it
          MPBaseHoverViewGroup.this.postDelayed(this, 0L);
        } else {
          // Restores the own classes and clears the queued-hide bit, so the next postHide finds no
          // queued hide to cancel.
          removeHoverClass();
          hoverState.setClassApplied(false);
        }
      }
    }

    public void setShow(boolean show) {
      this.show = show;
    }
  }

  /**
   * Posting the same Runnable again while it is queued would run it twice, so a queued show is
   * first removed through isTapEnabled before the bit is set and the task is posted again.
   */
  private void postShow(long delay) {
    if (showTask == null) {
      showTask = new HoverTask();
    }

    if (hoverState.isHidePending()) {
      isTapEnabled();
    }
    hoverState.setHidePending(true);

    showTask.setShow(true);
    postDelayed(showTask, delay);
  }

  /**
   * The hide task is likewise a single instance, so a queued one is cancelled first; the new post
   * restarts the stay delay from now.
   */
  private void postHide(long delay) {
    if (hideTask == null) {
      hideTask = new HoverTask();
    }

    if (hoverState.isClassApplied()) {
      cancelHide();
    }

    hoverState.setClassApplied(true);

    hideTask.setShow(false);
    postDelayed(hideTask, delay);
  }

  /**
   * Removes a queued show and clears its bit; hover classes that are already dispatched stay on.
   */
  private void isTapEnabled() {
    if (showTask == null) {
      return;
    }
    removeCallbacks(showTask);
    hoverState.setHidePending(false);
  }

  /**
   * Removes a queued hide and clears its bit, which keeps a hover class that is already showing on
   * screen.
   */
  private void cancelHide() {
    if (hideTask == null) {
      return;
    }
    removeCallbacks(hideTask);
    hoverState.setClassApplied(false);
  }

  /**
   * Sends {class: classNames} as a prop update for this view's tag. Nothing is sent outside a
   * ReactContext or under ListUIImplementation. The update runs on the native modules queue
   * thread, where the shadow node is resolved and pushed through updateView and
   * dispatchViewUpdates(-1); a view whose shadow node is already gone gets nothing.
   */
  private synchronized void dispatchHoverClass(final String classNames) {
    if (!(getContext() instanceof ReactContext)) {
      return;
    }
    final ReactContext context = (ReactContext) getContext();
    final WritableMap map = Arguments.createMap();
    map.putString("class", classNames);
    if (context.getUIManagerModule().getUIImplementation() instanceof ListUIImplementation) {
      return;
    }

    context.runOnNativeModulesQueueThread(new Runnable() {
      @Override
      public void run() {
        ShadowNode shadowNode = context
                .getUIImplementation()
                .resolveShadowNode(getId());

        if (shadowNode == null) {
          return;
        }

        context.getUIManagerModule().updateView(
                getId(), shadowNode.getViewClass(),
                map);
        context.getUIManagerModule().dispatchViewUpdates(-1);
      }
    });
  }

  protected String getHoverClassWithPrefix() {
    if (hoverClass == null || cssPrefix == null) {
      return "";
    }

    // Splits on single whitespace characters, so runs of spaces yield empty words that are
    // skipped. Prefix "p-" with hoverClass " a  b " trims to "a  b", splits to ["a", "", "b"] and
    // gives "p-a p-b".
    String[] classes = hoverClass.trim().split("\\s");

    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < classes.length; i++) {
      String word = classes[i];
      if (TextUtils.isEmpty(word)) {
        continue;
      }
      builder.append(cssPrefix);
      builder.append(word);
      if (i != classes.length - 1) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }

  protected void updateHoverClass() {
    if (hoverClass == null || hoverClass.isEmpty()) {
      return;
    }

    // With own classes "box", prefix "p-" and hover class "active" the result is "box p-active";
    // with no own classes it is just "p-active".
    combinedClassNames = cssClassNames == null || cssClassNames.isEmpty()
            ? getHoverClassWithPrefix() : cssClassNames + ' ' + getHoverClassWithPrefix();
  }

  /**
   * Returns early when the hover classes are already showing, so repeated shows dispatch only
   * once.
   */
  private void applyHoverClass() {
    if (hoverState.isShowPending()) {
      return;
    }
    hoverState.setShowPending(true);
    dispatchHoverClass(combinedClassNames);
  }

  /**
   * Dispatches only when the hover classes are showing, putting back cssClassNames alone.
   */
  private void removeHoverClass() {
    if (!hoverState.isShowPending()) {
      return;
    }
    hoverState.setShowPending(false);
    dispatchHoverClass(cssClassNames);
  }

  /**
   * Converts the raw pixel position to dip and measures the straight-line distance from the down
   * point. Down at (10, 10) and now at (12, 12.5) gives sqrt(4 + 6.25) ≈ 3.2, which reaches the 3
   * dip threshold and counts as moved.
   */
  private boolean isPointerMoved(float rawX, float rawY) {
    rawX = PixelUtil.toDIPFromPixel(rawX);
    rawY = PixelUtil.toDIPFromPixel(rawY);

    return Math.sqrt(Math.pow(Math.abs(rawX - downX), 2) + Math.pow(Math.abs(rawY - downY), 2)) >= 3f;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    TouchEventAop.recordTouchMove(this, event);
    boolean touchEvent = super.onTouchEvent(event);
    if (!hoverActive) {
      return touchEvent;
    }
    // ACTION_DOWN is left to the dispatchTouch path, which passes shouldShowClass true; moves, ups
    // and cancels are handled here with false, a flag that only matters for a down.
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      return touchEvent;
    }

    handleTouch(event, false);

    return touchEvent;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    boolean touchEvent = super.onInterceptTouchEvent(event);

    if (!hoverActive) {
      return touchEvent;
    }

    // Same filtering as onTouchEvent, so events that pass through interception still update the
    // hover state.
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      return touchEvent;
    }

    handleTouch(event, false);
    return touchEvent;
  }

  protected synchronized void handleTouch(MotionEvent event, boolean shouldShowClass) {
    if (!hoverActive) {
      return;
    }

    // A second finger cancels both queued tasks and takes the hover classes off at once.
    if (isMultiTouch(event)) {
      isTapEnabled();
      cancelHide();
      removeHoverClass();
      return;
    }

    boolean isPending = hoverState.isAnyPending();

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // The down point is stored in dip so isPointerMoved compares in the same unit.
        downX = event.getRawX();
        downX = PixelUtil.toDIPFromPixel(downX);

        downY = event.getRawY();
        downY = PixelUtil.toDIPFromPixel(downY);
        downTime = System.currentTimeMillis();

        // isPending was read before the switch: a show is queued only when none is queued and the
        // hover classes are not already showing, and only on the dispatchTouch path.
        if (!isPending && shouldShowClass) {
          postShow(hoverStartTime);
        }
        // A press during the stay delay cancels the queued hide, so the class stays on through
        // quick repeated taps.
        if (hoverState.isClassApplied()) {
          cancelHide();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        long stayTime = hoverStayTime;
        upTime = System.currentTimeMillis();
        // A release before the start delay has passed adds the remainder to the stay. With start
        // 50, stay 400 and a 20 ms press, stayTime is 400 + 30 = 430, so the hide lands well after
        // the show that fires 30 ms after release.
        if ((upTime - downTime) < hoverStartTime) {
          stayTime += hoverStartTime - (upTime - downTime);
        }
        postHide(stayTime);
        break;
      case MotionEvent.ACTION_MOVE:
        boolean moved = isPointerMoved(event.getRawX(), event.getRawY());
        // Dragging 3 dip or more cancels both tasks and removes the hover classes; a smaller
        // movement only cancels a queued hide.
        if (moved) {
          isTapEnabled();
          cancelHide();
          removeHoverClass();
        } else if (hoverState.isClassApplied()) {
          cancelHide();
        }
        break;
      default:
        break;
    }
  }

  private boolean isMultiTouch(MotionEvent event) {
    if (event.getPointerCount() > 1) {
      return true;
    }

    int action = event.getActionMasked();
    return action == MotionEvent.ACTION_POINTER_DOWN
            || action == MotionEvent.ACTION_POINTER_UP;
  }

  /**
   * Returns the view itself if it is a hover group, then every hover-group ancestor found by
   * walking up the shadow tree, innermost first; it reads the shadow tree and is called on the
   * native modules queue thread.
   */
  private static LinkedList<MPBaseHoverViewGroup> collectHoverViews(View view) {
    LinkedList<MPBaseHoverViewGroup> viewGroups = new LinkedList<>();
    if (view == null) {
      return viewGroups;
    }

    if (view instanceof MPBaseHoverViewGroup) {
      viewGroups.add((MPBaseHoverViewGroup) view);
    }

    if (!(view.getContext() instanceof ReactContext)) {
      return viewGroups;
    }

    ReactContext context = (ReactContext) view.getContext();
    ShadowNode shadowNode = context
            .getUIImplementation()
            .resolveShadowNode(view.getId());

    if (shadowNode == null) {
      return viewGroups;
    }

    ShadowNode parentNode = shadowNode.getParent();
    // Stops at the shadow root or at the first ancestor tag that resolves to no view.
    while (parentNode != null && view != null) {
      view = context.getUIImplementation().resolveView(parentNode.getReactTag());
      if (view instanceof MPBaseHoverViewGroup) {
        viewGroups.add((MPBaseHoverViewGroup) view);
      }
      parentNode = parentNode.getParent();
    }

    return viewGroups;
  }

  public static void dispatchTouch(final View view, final MotionEvent event) {
    if (view == null || event == null) {
      return;
    }

    if (!(view.getContext() instanceof ReactContext)) {
      return;
    }

    final ReactContext context = (ReactContext) view.getContext();
    // The event is copied because the caller's event is only valid during its own dispatch, while
    // this one is used later on another thread.
    final MotionEvent copy = MotionEvent.obtain(event);
    context.runOnNativeModulesQueueThread(new Runnable() {
      @Override
      public void run() {
        final LinkedList<MPBaseHoverViewGroup> views = collectHoverViews(view);
        // Ancestors are collected on the native modules queue thread, the hover updates run
        // afterwards on the UI thread, and the copy is recycled once all views have handled it.
        context.runOnUiQueueThread(new Runnable() {
          @Override
          public void run() {
            dispatchToViews(views, copy);
            copy.recycle();
          }
        });
      }
    });
  }

  /**
   * Handles views innermost first and stops right after the first one with stopPropagation set.
   * For [A stop=false, B stop=true, C], A and B handle the press and C does not.
   */
  private static void dispatchToViews(LinkedList<MPBaseHoverViewGroup> views, MotionEvent event) {
    if (views == null || views.isEmpty()) {
      return;
    }

    MPBaseHoverViewGroup view = views.poll();
    if (view == null) {
      return;
    }

    view.handleTouch(event, true);

    MPBaseHoverViewGroup nextView = views.poll();
    boolean stopPropagationEnabled = view.stopPropagation;
    while (!stopPropagationEnabled && nextView != null) {
      nextView.handleTouch(event, true);
      stopPropagationEnabled = nextView.stopPropagation;
      if (stopPropagationEnabled) {
        break;
      }
      nextView = views.poll();
    }
  }

}
