/*
 * Adds untyped start and end values to the animation settings.
 */
package com.meituan.msc.uimanager.animate.model;

public class InterpolatedAnimationConfig extends AnimationConfig {

  public Object startValue;

  public Object endValue;


}
