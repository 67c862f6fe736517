/*
 * Public entry point for one detection run. It builds a WhiteScreenContext, which owns the
 * StateMachine, and forwards start, cancel, advance and tag calls to it.
 */
package com.sankuai.titans.adapter.base.whitescreen2;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class WhiteScreenChecker {

  public static final String TAG = "e";
  private final WhiteScreenContext context;

  public WhiteScreenChecker(WeakReference<Activity> activityRef, DetectionConfig config) {
    // Rejects nulls early. The context needs both the activity reference and the config.
    if (activityRef == null || config == null) {
      throw new IllegalArgumentException("WhiteScreenChecker <init> arguments can not be null.");
    }
    this.context = new WhiteScreenContext(activityRef, config);
  }

  public void start() {
    context.start();
  }

  /**
   * After canceling, it triggers advanceOnIdle. In the machine this clears pending messages and
   * advances, but only while the state id is 2 and the handler exists.
   */
  public void cancel(Boolean reason, String message) {
    context.cancelWithReason(reason, message);
    context.advanceOnIdle();
  }

  /**
   * Forwards to advanceAfterDelay and then to the machine, which pauses and advances only while
   * the state id is 2.
   */
  public void advanceOnIdle() {
    context.advanceAfterDelay();
  }

  /**
   * Forwards to advanceFromPaused, which advances only from PausedState.
   */
  public void advanceAfterDelay() {
    context.advanceFromPaused();
  }

  public int getStateId() {
    return context.getStateId();
  }

  public void setTag(String key, Object value) {
    context.setTag(key, value);
  }

}
