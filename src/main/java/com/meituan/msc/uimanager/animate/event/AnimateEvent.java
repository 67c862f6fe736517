/*
 * Represents a view's animation start, iteration and end events and its transition end event,
 * reusing instances through a small synchronized pool. obtain either takes a pooled instance and
 * overwrites every field or builds a new one. dispatch and getEventData both build a fresh map
 * from the stored name and elapsed time, and dispatch sends it under the name derived from the
 * event type. dispose hands the instance back to the pool, so callers must not touch it
 * afterwards.
 */
package com.meituan.msc.uimanager.animate.event;

import android.support.annotation.IntDef;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 样式动画事件
 */
public class AnimateEvent extends Event<AnimateEvent> {

  public static final int ANIMATION_START = 1;
  public static final int ANIMATION_ITERATION = 2;
  public static final int ANIMATION_END = 3;
  public static final int TRANSITION_END = 4;
  private String animationName;
  private double elapsedTime;
  private int eventType;

  /**
   * Keeps at most three released instances; releasing when full just drops the instance, and
   * releasing an instance already in the pool throws IllegalStateException, which dispose catches
   * and logs.
   */
  private final static Pools.SynchronizedPool<AnimateEvent> pool = new Pools.SynchronizedPool<>(3);

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({
      ANIMATION_START,
      ANIMATION_ITERATION,
      ANIMATION_END,
      TRANSITION_END
  })
  public @interface AnimateEventType {}

  /**
   * Every field of a reused instance is reassigned, including view and tag, so no data from its
   * previous use leaks into the new event.
   */
  public static AnimateEvent obtain(int viewTag, @AnimateEventType int animType, String animationName, double elapsedTime, View view) {
    AnimateEvent event = pool.acquire();
    if (event == null) {
      event = new AnimateEvent(viewTag, animType, animationName, elapsedTime, view);
    } else {
      event.setView(view);
      event.setViewTag(viewTag);
      event.eventType = animType;
      event.animationName = animationName;
      event.elapsedTime = elapsedTime;
    }
    return event;
  }

  public AnimateEvent(int viewTag, @AnimateEventType int eventType, String animationName, double elapsedTime, View view) {
    super(viewTag, view);
    this.animationName = animationName;
    this.elapsedTime = elapsedTime;
    this.eventType = eventType;
  }

  @Override
  public String getEventName() {
    // The event type alone picks the event name; an unknown type throws here, and because dispatch
    // calls this method the error surfaces at dispatch time.
    switch (eventType) {
      case ANIMATION_START:
        return "onAnimationStart";
      case ANIMATION_ITERATION:
        return "onAnimationIteration";
      case ANIMATION_END:
        return "onAnimationEnd";
      case TRANSITION_END:
        return "onTransitionEnd";
      default:
        throw new IllegalStateException("Invalid animate event : " + eventType);
    }
  }

  @Override
  public short getCoalescingKey() {
    return getDefaultCoalescingKey();
  }

  @Override
  public void dispose() {
    try {
      pool.release(this);
    } catch (Throwable e) {
      MSCLogger.error("[ScrollEvent@onDispose]", null, e);
    }
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), buildEventData(), getView());
  }

  @Override
  public WritableMap getEventData() {
    return buildEventData();
  }

  /**
   * animationName is left out when it is null or empty, while elapsedTime is always written.
   */
  private WritableMap buildEventData() {
    WritableMap eventData = Arguments.createMap();
    if (!TextUtils.isEmpty(animationName)) {
      eventData.putString("animationName", animationName);
    }
    eventData.putDouble("elapsedTime", elapsedTime);
    return eventData;
  }
}
