/*
 * Shared context for one detection run. It owns the StateMachine, the config, a weak activity
 * reference, a lazily created logger, and the tag map that is sent with the start and finish
 * metrics.
 */
package com.sankuai.titans.adapter.base.whitescreen2;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.whitescreen.state.StateMachine;
import com.sankuai.titans.protocol.utils.ActivityChecker;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WhiteScreenContext {

  private TraceLogger logger;
  /**
   * Tags are written from the main thread and the executor thread. ConcurrentHashMap rejects null
   * keys and values, which is why setTag skips them.
   */
  private final Map<String, Object> tags = new ConcurrentHashMap<>();
  private final WeakReference<Activity> activityRef;
  private final DetectionConfig config;
  private final StateMachine machine;

  WhiteScreenContext(WeakReference<Activity> activityRef, DetectionConfig config) {
    this.activityRef = activityRef;
    this.config = config;
    this.machine = new StateMachine(this);
  }

  @NonNull
  public DetectionConfig getConfig() {
    return config;
  }

  public void cancelWithReason(Boolean reason, String message) {
    machine.cancel(reason, message);
  }

  public Activity getActivity() {
    Activity activity = activityRef.get();
    // A live Activity that ActivityChecker.isAlive rejects is still reported as null, which makes
    // IdleWaitState cancel.
    return ActivityChecker.isAlive(activity) ? activity : null;
  }

  public int getStateId() {
    return machine.getStateId();
  }

  public void start() {
    machine.startMonitoring();
  }

  public void advanceAfterDelay() {
    machine.advanceAfterDelay();
  }

  public void advanceFromPaused() {
    machine.advanceFromPaused();
  }

  public void advanceOnIdle() {
    machine.advanceOnIdle();
  }

  public void setTag(String key, Object value) {
    if (key == null || value == null) {
      return;
    }

    tags.put(key, value);
    getLogger().info(WhiteScreenChecker.TAG, "set tag " + key + "=" + value);
  }

  public Map<String, Object> getTags() {
    return tags;
  }

  /**
   * Created on first use from config.createLogger, then reused for the rest of the run.
   */
  public TraceLogger getLogger() {
    if (this.logger == null) {
      this.logger = config.createLogger();
    }

    return this.logger;
  }

}
