/*
 * Drives a keyframe animation from frame timestamps. The constructor converts the total duration
 * into a count of 60 fps frames, and the shared parser builds one segment per keyframe pair with
 * start and end frame indexes taken from the keyframe offsets. sampleAt latches the first
 * timestamp as the start, turns elapsed time into a frame index, clamps before the first and after
 * the last segment, and interpolates inside the matching segment. Passing the last frame marks the
 * driver finished and calls the listener, after which samples return null.
 */
package com.meituan.msc.uimanager.animate.driver;

import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.modules.page.render.rn.RnCallback;
import com.meituan.msc.uimanager.animate.model.AnimatedProps;
import com.meituan.msc.uimanager.animate.model.Keyframe;
import com.meituan.msc.uimanager.animate.property.CubicBezierEasing;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据时间轴来驱动关键帧动画时Driver
 */
public class LongKeyframeAnimator extends KeyframeAnimator<Long> {
  /**
   * Stays -1 until the first sample, then holds that sample's timestamp.
   */
  private long startTime = -1;
  protected List<LongKeyframeSegment> segments = new ArrayList<>();
  private final int frameCount;
  private final double durationScale;
  private final RnCallback listener;

  public LongKeyframeAnimator(ReadableArray array, double duration, int bw, int bh, RnCallback listener) {
    this.listener = listener;
    this.durationScale = 1 / (200 * duration) / 1000;
    // Frames at 60 fps: 500 ms gives ceil(30.0) = 30, and 510 ms gives 31.
    this.frameCount = (int) Math.ceil(duration / 16.666666666666668);
    parseKeyframes(array, duration, bw, bh);
  }

  @Override
  public void addSegment(Keyframe from, Keyframe to, double duration, boolean onlyOneKeyframe) {
    LongKeyframeSegment segment = new LongKeyframeSegment();
    segment.from = from;
    segment.to = to;
    // Offsets scale into frame indexes and truncate: offset 0.5 of 30 frames is frame 15.
    segment.startFrame = (int) (from.offset * frameCount);
    segment.endFrame = (int) (to.offset * frameCount);
    segment.easing = getEasing(to.timing);
    segments.add(segment);
  }

  @Override
  public AnimatedProps sampleAt(Long value) {
    if (value == null || segments == null || segments.size() == 0) {
      return null;
    }

    if (finished) {
      return null;
    }

    if (startTime < 0) {
      startTime = value;
      started = true;
    }

    // Timestamps are treated as nanoseconds, so diff is elapsed milliseconds.
    long diff = (value - startTime) / 1000000;
    // For example 200 ms rounds to frame 12.
    int currentFrame = (int) Math.round(diff / 16.666666666666668);
    LongKeyframeSegment firstSegment = segments.get(0);
    LongKeyframeSegment lastSegment = segments.get(segments.size() - 1);

    if (currentFrame < firstSegment.startFrame) {
      return interpolate(firstSegment, 0, firstSegment.easing, durationScale);
    }

    // Past the last end frame the final state is emitted once and the driver is finished, so later
    // calls return null before reaching here.
    if (currentFrame > lastSegment.endFrame) {
      AnimatedProps animatedProps = interpolate(lastSegment, 1, lastSegment.easing, durationScale);
      finished = true;
      if (listener != null) {
        listener.call();
      }
      return animatedProps;
    }
    LongKeyframeSegment currentSegment = null;
    for (LongKeyframeSegment frame : this.segments) {
      // Bounds are inclusive, so a frame on a shared boundary belongs to the earlier segment.
      if (frame.startFrame <= currentFrame && currentFrame <= frame.endFrame) {
        currentSegment = frame;
        break;
      }
    }
    float percent = -1;
    if (currentSegment != null) {
      LongKeyframeSegment segment1 = currentSegment;
      int frameSpan = segment1.endFrame - segment1.startFrame;
      // Segment 0..15 at frame 12 gives 0.8; a zero-length segment jumps straight to 1.
      percent = frameSpan == 0 ? 1 : (float) (currentFrame - segment1.startFrame) / frameSpan;
    }
    LongKeyframeSegment segment = currentSegment;
    if (segment != null) {
      return interpolate(segment, percent, segment.easing, durationScale);
    }
    return null;
  }

  public static class LongKeyframeSegment extends KeyframePair {
    public int startFrame, endFrame;
    public CubicBezierEasing easing;
  }
}
