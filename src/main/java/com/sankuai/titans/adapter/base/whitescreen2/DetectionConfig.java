/*
 * Tuning hooks for a detection run. Subclasses must supply postToMainThread and may override the
 * defaults: quarter-scale screenshots, a 5000 ms delay, a 0.5 uniform-ratio threshold, a 100 ms
 * idle timeout, and the whole bitmap as the checked area.
 */
package com.sankuai.titans.adapter.base.whitescreen2;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Pair;

public abstract class DetectionConfig {

  @NonNull
  public TraceLogger createLogger() {
    return new LogcatLogger();
  }

  /**
   * IdleWaitState registers its idle handler from inside this task, on the queue of the thread
   * that runs it.
   */
  public abstract void postToMainThread(Runnable task);

  public boolean shouldScreenshot() {
    return true;
  }

  public Pair<Float, Float> getScale() {
    return new Pair<>(0.25f, 0.25f);
  }

  /**
   * Coordinates are in unscaled window pixels; null means the whole screenshot is checked. Scale
   * factors returned by getScale must lie in [0, 1].
   */
  public Rect getArea() {
    return null;
  }

  public long getDelayMillis() {
    return 5000;
  }

  public double getThreshold() {
    return 0.5;
  }

  public long getIdleTimeout() {
    return 100;
  }

  public boolean isIdleCheckEnabled() {
    return true;
  }
}
