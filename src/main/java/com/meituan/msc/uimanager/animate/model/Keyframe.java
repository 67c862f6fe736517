package com.meituan.msc.uimanager.animate.model;

import com.meituan.msc.uimanager.animate.value.ValueType;

import java.util.Map;

/**
 * 关键帧。
 */
public class Keyframe {

  /**
   * 关键帧自定义的Timing。
   */
  public String timing;

  /**
   * 表示关键帧的位置。offset 的合法取值为 [0, 1]，其中 0 表示动画的初始状态，1 表示动画的结束状态。
   */
  public Double offset;

  /**
   * 该关键帧的属性名和属性值集合。
   */
  public Map<String, ValueType> values;

}
