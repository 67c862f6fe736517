/*
 * Splits a list of keyframe maps into consecutive timed segments, each blending two adjacent
 * frames, and hands them to a subclass through scheduleSegment. Subclasses also supply getValueAt
 * to read the animated value for a frame of type F.
 */
package com.meituan.msc.uimanager.animate;

import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.jse.bridge.WritableMap;

/**
 * 用于处理keyframe动画
 */
public abstract class KeyframeAnimator<F> {

  protected volatile boolean started = false;
  protected volatile boolean ended = false;

  /**
   * Must run on the UI thread. Each later kept frame closes a segment that starts at the previous
   * kept frame, with a duration in proportion to the gap between their offsets.
   */
  protected void animateKeyframes(final ReadableArray frames, double duration) {
    UiThreadUtil.assertOnUiThread();
    Keyframe lastKeyframe = null;
    int lastIndex = -1;
    int totalFrames = frames.size();
    for (int i = 0; i < frames.size(); i++) {
      ReadableMap frameMap = frames.getMap(i);
      if (frameMap == null) {
        continue;
      }
      Keyframe keyframe = new Keyframe(frameMap, false, true);
      // This is reached only from the second frame on, so totalFrames is at least 2 and the offset
      // formula never divides by zero.
      if (lastKeyframe != null) {
        if (!keyframe.hasValues()) {
          continue;
        }

        // Without offsets, frame i sits at i / (totalFrames - 1), e.g. 4 frames give 0, 0.33, 0.67, 1.
        double offset = keyframe.offset != null ? keyframe.offset : 1f / (totalFrames - 1) * i;
        double lastOffset = lastKeyframe.offset != null ? lastKeyframe.offset : 1f / (totalFrames - 1) * lastIndex;

        double offsetDuration = (offset - lastOffset) * duration;
        // Segments shorter than 30 are raised to 30. With a duration of 900, offsets 0 and 0.5
        // give 450, while 0.5 and 0.52 give 18, which becomes 30.
        offsetDuration = Math.max(offsetDuration, 30);

        scheduleSegment(lastOffset, offset, new TransformInterpolator(lastKeyframe, keyframe), offsetDuration, false);
      }
      lastKeyframe = keyframe;
      lastIndex = i;
    }
    // A single frame yields no segment in the loop, so instead a looping segment of 30 is
    // scheduled from the frame to a copy of itself.
    if (frames.size() == 1 && lastKeyframe != null) {
      Keyframe keyframe = new Keyframe(lastKeyframe);
      scheduleSegment(0, 1, new TransformInterpolator(lastKeyframe, keyframe), 30, true);
    }
  }

  public abstract void scheduleSegment(final double offset, final double endOffset, final TransformInterpolator transformInterpolator, final double duration, final boolean loop);

  public abstract WritableMap getValueAt(F frame);

  /**
   * Pairs an interpolator with its start offset in the timeline.
   */
  public static class Segment {
    public TransformInterpolator interpolator;
    public double offset;
  }
}
