/*
 * Estimates how far a fling of a given velocity travels before stopping, using a spline
 * deceleration model scaled by screen density, so PickerScrollView can choose where a release
 * lands.
 */
package com.meituan.msc.mmpviews.msiviews.pickerview.pickercolumn;

import android.content.Context;
import android.view.ViewConfiguration;

public class FlingCalculator {
  private float physicalCoeff;
  private final float scrollFriction = ViewConfiguration.getScrollFriction();
  private final float deceleration;
  private static final double DECELERATION_RATE = 0.78;
  private static final float DECELERATION_FACTOR = (float) (Math.log(DECELERATION_RATE) / Math.log(0.9));

  public FlingCalculator(Context context) {
    // Scales with display density, so the deceleration and the resulting distance are in pixels.
    this.physicalCoeff = 160 * context.getResources().getDisplayMetrics().density;
    this.deceleration = computeDeceleration(0.84f);
  }

  private float computeDeceleration(float friction) {
    return physicalCoeff * 386.0878f * friction;
  }

  private double computeLogVelocity(final float velocity) {
    final float INFLEXION = 0.35f;
    return Math.log(INFLEXION * Math.abs(velocity) / (scrollFriction * deceleration));
  }

  public double getSplineFlingDistance(final float velocity) {
    final double l = computeLogVelocity(velocity);
    final double decelMinusOne = DECELERATION_FACTOR - 1.0;
    // The distance is friction times deceleration times exp(k/(k-1) times ln(0.35|v|/(friction
    // times deceleration))), with k = ln 0.78 / ln 0.9, about 2.358, so the factor is about 1.736.
    // The result has the opposite sign to the velocity. A zero velocity gives ln 0 = minus
    // infinity, so the distance is 0.
    return scrollFriction * deceleration * Math.exp(DECELERATION_FACTOR / decelMinusOne * l) * (velocity > 0 ? -1 : 1);
  }

}
