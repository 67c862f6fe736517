/*
 * Computes a spline-based fling. Given a start velocity, it derives a duration and a signed
 * distance and records the start time. Later it reports the current velocity by sampling a
 * precomputed position curve at the elapsed fraction of that duration. The static tables are
 * filled once per class load and shared by every instance, while the instance fields hold the
 * active fling. getCurrVelocity returns 0 until startFling has run, and abortAnimation resets
 * every field that startFling sets.
 */
package com.meituan.msc.mmpviews.lazyload;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

public class FlingScroller {
  // Spline tables sampled at 101 points, built by bisection

  private static final float[] splinePosition = new float[101];
  private static final float[] splineTime = new float[101];

  static {
    // x_min and y_min are not reset between samples, so each search starts from the lower bound
    // left by the previous, smaller target.
    float x_min = 0.0f;
    float y_min = 0.0f;
    for (int i = 0; i < 100; i++) {
      float alpha = (float) i / 100;
      float x_max = 1.0f;
      float x, tx, coef;
      while (true) {
        x = x_min + (x_max - x_min) / 2.0f;
        coef = 3.0f * x * (1.0f - x);
        tx = coef * ((1.0f - x) * 0.175f + x * 0.35000002f) + x * x * x;
        if (Math.abs(tx - alpha) < 1E-5) {
          break;
        }
        if (tx > alpha) {
          x_max = x;
        } else {
          x_min = x;
        }
      }
      // Position value at the parameter found for time fraction alpha.
      splinePosition[i] = coef * ((1.0f - x) * 0.5f + x) + x * x * x;
      float y_max = 1.0f;
      float y, dy, coef_y;
      while (true) {
        y = y_min + (y_max - y_min) / 2.0f;
        coef_y = 3.0f * y * (1.0f - y);
        dy = coef_y * ((1.0f - y) * 0.5f + y) + y * y * y;
        if (Math.abs(dy - alpha) < 1E-5) {
          break;
        }
        if (dy > alpha) {
          y_max = y;
        } else {
          y_min = y;
        }
      }
      // Inverse table: the time value at the parameter where position equals alpha.
      splineTime[i] = coef_y * ((1.0f - y) * 0.175f + y * 0.35000002f) + y * y * y;
    }
    // Both curves end at 1, so the last slot is set directly instead of searched.
    splineTime[100] = splinePosition[100] = 1.0f;
  }


  private final float physicalCoef;
  private float flingDeceleration;
  private float decelerationCoef;

  private float velocity;          // initial fling velocity
  private int duration;           // fling duration, in milliseconds
  private int distance;           // total fling distance
  private long startTime;          // fling start time
  private float friction;
  private boolean finished;       // True if the scroller has finished scrolling
  private boolean running;
  /**
   * Both logarithms are negative and the numerator is larger in magnitude, so this rate is above
   * 1. That keeps decelerationRate - 1.0 positive in the duration and distance formulas.
   */
  private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

  public FlingScroller(Context context) {
    this.friction = ViewConfiguration.getScrollFriction();
    // Converted to pixels
    this.physicalCoef = 160.0f * context.getResources().getDisplayMetrics().density;
    // Physical Engine Deceleration
    this.flingDeceleration = this.computeDeceleration(ViewConfiguration.getScrollFriction());
    // The spline formulas below use decelerationCoef together with the ViewConfiguration friction.
    this.decelerationCoef = this.computeDeceleration(0.84f);
  }

  // Returns the deceleration for the given friction
  private float computeDeceleration(float friction) {
    // Product of the density-scaled coefficient, a fixed factor and the given friction.
    return this.physicalCoef * 386.0878f * friction;
  }

  // Returns the elapsed time of animation
  public int getElapsedTime() {
    // The cast to int truncates the long difference. After abortAnimation, startTime is 0, so this
    // returns the whole animation clock.
    return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
  }

  public boolean isRunning() {
    return running;
  }

  // fling
  public void startFling(float velocity) {
    this.finished = false;
    this.running = true;
    this.velocity = velocity;

    // Both duration and distance come from the same log term of |velocity|. For zero velocity, the
    // log is negative infinity, so both become 0.
    this.duration = getSplineFlingDuration(velocity);
    double dis = getSplineFlingDistance(velocity);
    // The distance formula ignores sign, so signum restores direction; for example, a velocity of
    // -2000 gives a negative distance.
    this.distance = (int) (dis * Math.signum(velocity));

    this.startTime = AnimationUtils.currentAnimationTimeMillis();
  }

  // Stop animation
  public void abortAnimation() {
    finished = true;
    running = false;
    velocity = 0.0f;
    duration = 0;
    distance = 0;
    startTime = 0;
  }

  public float getCurrVelocity() {
    if (finished || duration == 0) {
      return 0.0f;
    }
    float velocity = 0f;
    // Elapsed share of duration as an integer percent; for example, 250 ms of a 1000 ms fling
    // gives 25. At or past the duration the value is 100 or more, so velocity stays 0.
    int time = (int) ((float) getElapsedTime() / duration * 100);
    if (time < 100 && time >= 0) {
      // get the position delta between two sampled timepoint
      float t0 = (float) time / 100.0f;
      float t1 = (float) (time + 1) / 100.0f;
      // Finite difference over one 0.01 step of normalized time, using neighbouring table samples.
      float dv = splinePosition[time + 1] - splinePosition[time];
      float dt = t1 - t0;
      velocity = dv / dt;
    }

    // get final velocity
    return velocity * distance / duration * 1000.0f;
  }

  public double getSplineDeceleration(float velocity) {
    // Natural log of |velocity| * 0.35 divided by friction times decelerationCoef; duration and
    // distance both use this term.
    return Math.log(Math.abs(velocity) * 0.35f / (this.friction * this.decelerationCoef));
  }

  public int getSplineFlingDuration(float velocity) {
    double l = getSplineDeceleration(velocity);
    double decelMinusOne = decelerationRate - 1.0;
    // Result is in milliseconds, truncated to int.
    return (int) (1000.0 * Math.exp(l / decelMinusOne));
  }

  public double getSplineFlingDistance(float velocity) {
    double l = getSplineDeceleration(velocity);
    double decelMinusOne = decelerationRate - 1.0;
    // Never negative; startFling applies the sign.
    return this.friction * this.decelerationCoef * Math.exp(decelerationRate / decelMinusOne * l);
  }

}
