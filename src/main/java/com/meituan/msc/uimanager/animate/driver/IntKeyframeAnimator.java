/*
 * Samples a keyframe animation from an integer input value instead of from time. The constructor
 * derives an input-to-value scale, then the shared parser builds one IntKeyframeSegment per
 * consecutive keyframe pair, each spanning integer values between the range's start and end
 * values. sampleAt rescales the input, finds the segment whose span holds it, turns the position
 * into a percent within that segment and hands segment, percent and easing to the inherited
 * interpolate.
 */
package com.meituan.msc.uimanager.animate.driver;

import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.uimanager.animate.model.AnimatedProps;
import com.meituan.msc.uimanager.animate.model.Keyframe;
import com.meituan.msc.uimanager.animate.property.CubicBezierEasing;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据整数值来驱动关键帧动画的Driver
 */
public class IntKeyframeAnimator extends KeyframeAnimator<Integer> {
  private final List<IntKeyframeSegment> segments = new ArrayList<>();
  private final IntKeyframeRange config;
  private float scale = 1;
  private final double durationFactor;

  public IntKeyframeAnimator(ReadableArray array, double duration, IntKeyframeRange range, int bw, int bh) {
    // The range must be assigned before parseKeyframes runs, since addSegment reads it while
    // parsing.
    this.config = range;
    this.durationFactor = 1 / (200 * duration) / 1000;
    // Scale is valueScale / duration; for example valueScale 1000 and duration 500 give 2. A zero
    // duration gives 0, which sampleAt checks before dividing by it.
    this.scale = duration == 0 ? 0 : (float) config.valueScale / (float) duration;
    parseKeyframes(array, duration, bw, bh);
  }

  @Override
  public void addSegment(Keyframe from, Keyframe to, double duration, boolean onlyOneKeyframe) {
    IntKeyframeSegment segment = new IntKeyframeSegment();
    segment.from = from;
    segment.to = to;
    if (onlyOneKeyframe) { // 只有一个关键帧时，认为这种情况用于应用一些最终状态
      segment.fromValue = config.startValue;
      segment.toValue = config.endValue;
      segment.delta = 0;
    } else {
      // Offsets map linearly into the range and truncate: startValue 0, endValue 1000 and offset
      // 0.25 give 250.
      segment.fromValue = (int) (config.startValue + from.offset * (config.endValue - config.startValue));
      segment.toValue = (int) (config.startValue + to.offset * (config.endValue - config.startValue));
      segment.delta = (to.offset - from.offset) * config.valueScale;
    }
    segment.easing = getEasing(to.timing);
    segments.add(segment);
  }

  @Override
  public AnimatedProps sampleAt(Integer value) {
    if (finished) {
      return null;
    }

    if (value == null || segments == null || segments.size() == 0) {
      return null;
    }

    IntKeyframeSegment currentSegment = null, endSegment = null, lastSegment = null;
    float percent = 0;

    int firstFrameValue = this.segments.get(0).fromValue;
    // Inputs below the first segment's start pass through unscaled; others are stretched from it,
    // so first 0, scale 2 and value 100 give 200.
    int currentFrameValue = value < firstFrameValue ? value : (int) ((value - firstFrameValue) * scale) + firstFrameValue;
    if (value >= config.startValue) {
      for (IntKeyframeSegment segment : this.segments) {
        // Converts the segment start back into input units and stops searching at segments
        // starting at or past endValue; lastSegment keeps the last one checked so an out-of-span
        // value clamps to it.
        int segmentFrameValue = scale == 0 ? 0 : (int) (firstFrameValue + (segment.fromValue - firstFrameValue) / scale);
        if (segmentFrameValue >= config.endValue) {
          break;
        }
        lastSegment = segment;
        // Both ends are inclusive, so a value on a shared boundary picks the earlier segment.
        if (segment.fromValue <= currentFrameValue && currentFrameValue <= segment.toValue) {
          currentSegment = segment;
          break;
        }
      }

      if (currentSegment != null) {
        endSegment = currentSegment;

        // 避免除0，在这种情况下，percent 保持为0即可
        if (endSegment.toValue - endSegment.fromValue != 0) {
          // For example span 0..500 and current value 200 give 0.4.
          percent = (float) (currentFrameValue - endSegment.fromValue) / (endSegment.toValue - endSegment.fromValue);
        }
      } else if (lastSegment != null) {
        percent = 1;
        endSegment = lastSegment;
      }
    } else {
      // Inputs below startValue show the first segment at its start.
      percent = 0;
      endSegment = this.segments.get(0);
    }

    IntKeyframeSegment segment = endSegment;

    if (segment == null) {
      return null;
    }

    return interpolate(segment, percent, segment.easing, durationFactor);
  }

  public static class IntKeyframeRange {
    public int startFrame;
    public int endFrame;
    public int startValue;
    public int endValue;
    public int valueScale;
  }

  public static class IntKeyframeSegment extends KeyframePair {
    public int fromValue;
    public int toValue;
    public double delta;
    public CubicBezierEasing easing;
  }
}
