package com.meituan.msc.uimanager.animate.model;

import java.util.List;

/**
 * Plain data holder. Duration and delay are in seconds; the frame driver converts them to
 * milliseconds and frames.
 */
public class AnimationConfig {

  /**
   * 动画标识。
   */
  public String tag;

  /**
   * 动画的所有关键帧。
   */
  public List<Keyframe> keyframes;

  /**
   * 动画属性名。
   */
  public String propertyName;

  /**
   * 缓动函数。
   */
  public TimingFunction timing;

  /**
   * 动画播放时长，以秒为单位。
   */
  public double duration;

  /**
   * 延迟动画，以秒为单位。
   */
  public double delay;

  /**
   * 动画迭代次数，即动画执行的循环次数。
   */
  public double iterationCount;

  /**
   * 动画播放方向：
   * <p>
   * 0 正常播放（normal），
   * 1 偶数次反转播放（alternate），
   * 2 始终反转播放（reverse），
   * 3 偶数次正向播放
   */
  public int direction;

  /**
   * 动画播放状态：running 正在播放；paused 动画暂停，所有动画属性停在动画的当前状态。
   */
  public String playState;

  /**
   * 动画开始和结束时间外的状态：
   * <p>
   * none 动画开始前和结束后均使用原始属性值；
   * <p>
   * forwards 保持结束时间时的动画状态；
   * <p>
   * backwards 在动画开始之前保持第一个关键帧开始状态；
   * <p>
   * both 在动画结束后保持结束状态，在动画开始前保持初始状态。
   */
  public String fillMode;

  /**
   * 缓动函数的具体定义。
   */
  public static class TimingFunction {
    /**
     * 缓动函数的类型：cubicBezier 贝塞尔曲线；steps 步长。
     */
    public String type;
    /**
     * 跳格类型（只有 steps 类型才有）：jumpStart 开始时跳；jumpEnd 结束时跳；jumpNone 跳到 offset0 和 1；jumpBoth 两端都跳。
     */
    public String jumpTerm;
    /**
     * 步长（只有 steps 类型才有）。
     */
    public int steps;
    /**
     * 贝塞尔曲线定义（只有 cubicBezier 类型才有）：
     * <p>x1 点的 x 轴。
     */
    public double x1;
    /**
     * 贝塞尔曲线定义（只有 cubicBezier 类型才有）：
     * <p>y1 点的 y 轴。
     */
    public double y1;
    /**
     * 贝塞尔曲线定义（只有 cubicBezier 类型才有）：
     * <p>x2 点的 x 轴。
     */
    public double x2;
    /**
     * 贝塞尔曲线定义（只有 cubicBezier 类型才有）：
     * <p>y2 点的 y 轴。
     */
    public double y2;

    /**
     * Compares the curve points, step count, type and jump term. The doubles use ==, so a NaN
     * field never matches and 0.0 equals -0.0.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      TimingFunction that = (TimingFunction) o;

      return x1 == that.x1
          && y1 == that.y1
          && x2 == that.x2
          && y2 == that.y2
          && steps == that.steps
          && objectsEqual(type, that.type)
          && objectsEqual(jumpTerm, that.jumpTerm);
    }

  }

  /**
   * Equality that tolerates null: two nulls match, and a null never matches a non-null.
   */
  public static boolean objectsEqual(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }
}
