/*
 * Turns an animation sample point into a set of property values, with subclasses supplying
 * `sampleAt` and the fill values used outside the active period. The shared `interpolate` step
 * blends each property of two adjacent keyframes at an optionally eased fraction. It marks the
 * result dirty when any animated property affects layout. The two volatile flags let other threads
 * see when a subclass has started or finished playback.
 */
package com.meituan.msc.uimanager.animate.driver;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.animate.value.ValueType;
import com.meituan.msc.uimanager.animate.model.AnimatedProperty;
import com.meituan.msc.uimanager.animate.model.AnimatedProps;
import com.meituan.msc.uimanager.animate.model.Keyframe;
import com.meituan.msc.uimanager.animate.property.CubicBezierEasing;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AnimationDriver<T> {

  /**
   * 是否已经开始。会在动画开始时置位
   */
  protected volatile boolean started = false;
  /**
   * 是否已经结束。会在动画结束时置位
   */
  protected volatile boolean finished = false;

  /**
   * 将连续的两个关键帧的属性集合通过插值系数（缓动函数）进行插值计算，生成补间的属性集合。
   *
   * @param keyframePair 连续的2个关键帧
   * @param percent      插值系数 [0, 1]
   * @return 补间的属性集合
   */
  public AnimatedProps interpolate(KeyframePair keyframePair, float percent, CubicBezierEasing easing,
                                   double easingScale) {
    Map<String, ValueType> fromDict = keyframePair.from.values;
    Map<String, ValueType> toDict = keyframePair.to.values;

    // Only keys present in the `from` keyframe are considered, and a key missing from `to` is
    // skipped, so such a key does not appear in the output.
    Set<String> keys = fromDict.keySet();
    JSONObject output = new JSONObject();
    boolean dirty = false;
    for (String key : keys) {
      ValueType fromValueType = fromDict.get(key);
      ValueType toValueType = toDict.get(key);
      if (fromValueType != null && toValueType != null) {
        // `valueOf` throws `IllegalArgumentException` for an unknown name, so it is reached only
        // after the name list confirms the key.
        if (AnimatedProperty.isSupported(key)) {
          AnimatedProperty animatedProperty = AnimatedProperty.valueOf(key);
          if (animatedProperty.isLayoutProperty()) {
            // A single layout property is enough to mark the whole result dirty, even if every
            // other key only affects drawing.
            dirty = true;
          }
        }
        try {
          // The eased fraction depends only on the arguments, so each key in the loop gets the
          // same value.
          double convertedPercent = getConvertedPercent(percent, easing, easingScale);
          // The target value type evaluates from the start keyframe's `endValue` toward itself at
          // the eased fraction.
          Object value = toValueType.evaluate(fromValueType.endValue, (float) convertedPercent);
          output.put(key, value);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    AnimatedProps animatedProps = new AnimatedProps(output);
    animatedProps.setDirty(dirty);
    return animatedProps;
  }

  /**
   * Without an easing curve the fraction passes through unchanged, so 0.25 stays 0.25. With a
   * curve, `easingScale` is handed to it along with the fraction.
   */
  private double getConvertedPercent(float percent, CubicBezierEasing easing, double easingScale) {
    double convertedPercent;
    if (easing != null) {
      convertedPercent = easing.getInterpolation(percent, easingScale);
    } else {
      convertedPercent = percent;
    }
    MSCLogger.d("getConvertedPercent", percent, convertedPercent);
    return convertedPercent;
  }

  /**
   * 根据给定的时间戳（或时间戳动画帧）返回对应的属性集合变化。
   *
   * @param animationFrame 时间戳动画帧
   * @return 属性集合
   */
  public abstract AnimatedProps sampleAt(T animationFrame);

  /**
   * 计算动画开始前的状态
   * <p>
   * none 动画开始前和结束后均使用原始属性值；
   * <p>
   * forwards 保持结束时间时的动画状态；
   * <p>
   * backwards 在动画开始之前保持第一个关键帧开始状态；
   * <p>
   * both 在动画结束后保持结束状态，在动画开始前保持初始状态。
   *
   * @return 补间的属性集合
   */
  public AnimatedProps getBackwardFillValues() {
    // A null result means this driver defines no values before the start.
    return null;
  }

  /**
   * 计算动画结束后的状态
   * <p>
   * none 动画开始前和结束后均使用原始属性值；
   * <p>
   * forwards 保持结束时间时的动画状态；
   * <p>
   * backwards 在动画开始之前保持第一个关键帧开始状态；
   * <p>
   * both 在动画结束后保持结束状态，在动画开始前保持初始状态。
   *
   * @return 补间的属性集合
   */
  public AnimatedProps getForwardFillValues() {
    // A null result means this driver defines no values after the end.
    return null;
  }


  /**
   * Two consecutive keyframes; `interpolate` reads `from.values` and `to.values`.
   */
  public static class KeyframePair {
    /**
     * 关键帧控制的初始点
     */
    public Keyframe from;
    /**
     * 关键帧控制的结束点
     */
    public Keyframe to;

  }
}
