/*
 * Plays a keyframe animation against frame timestamps in nanoseconds, counting progress in frames
 * at a nominal 60 per second. The constructor maps each pair of adjacent keyframes to a frame
 * range, once in forward order and once in reversed order. For steps timing it also precomputes
 * the fraction each step jumps to. Each `sampleAt` call works through delay, pause time, the
 * iteration count and the play direction, then interpolates inside the segment that holds the
 * current frame. It reports the initial, per-iteration and final time values to the listener.
 * Because that state carries across calls, timestamps must come from one increasing clock, and
 * construction must run on the UI thread when keyframes exist.
 */
package com.meituan.msc.uimanager.animate.driver;

import android.util.Pair;

import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.uimanager.animate.listener.AnimationValueListener;
import com.meituan.msc.uimanager.animate.model.AnimatedProps;
import com.meituan.msc.uimanager.animate.model.AnimatedPropsSet;
import com.meituan.msc.uimanager.animate.model.AnimationConfig;
import com.meituan.msc.uimanager.animate.model.Keyframe;
import com.meituan.msc.uimanager.animate.property.CubicBezierEasing;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FrameAnimationDriver extends AnimationDriver<Long> {
  /**
   * Milliseconds per frame at 60 frames per second, about 16.667.
   */
  private static final double FRAME_CONSTANT = 1000d / 60d;
  /**
   * Frames in one iteration, rounded up: a 0.5 s duration gives 500 / 16.667 = 30 frames, and 0.51
   * s gives 30.6, so 31.
   */
  private final int totalFrames;

  private final List<Segment> forwardSegments;
  private final List<Segment> backwardSegments;
  private final AnimationConfig config;
  private final CubicBezierEasing easing;
  private final double easingScale;
  /**
   * The original property values plus the name of every property any keyframe animates; fill modes
   * that keep the original state return this object.
   */
  private final AnimatedPropsSet fillValues;
  private final AnimationValueListener listener;

  /**
   * -1 means the current iteration's clock has not started; it is reset to -1 when an iteration
   * ends.
   */
  private long startNanos = -1;
  private boolean reversedComputed = false;
  private boolean reversed;
  /**
   * 1-based index of the iteration being played; the direction parity and the finish checks
   * compare against it.
   */
  private int iteration = 1;

  /**
   * Delay bookkeeping, kept apart from `startNanos` so the delay is counted only from the very
   * first sampled frame.
   */
  private long elapsedMillis = -1;
  private long firstFrameNanos = -1;

  private boolean running = false;
  /**
   * Time spent paused in the current iteration, subtracted from elapsed time and cleared when an
   * iteration ends.
   */
  private long pausedNanos = 0;
  private long pauseStartNanos = -1;

  /**
   * Progress fraction each step jumps to, indexed by step number and capped at 1.
   */
  private final List<Double> stepValues = new ArrayList<>();
  private boolean finishSent = false;
  private volatile boolean initialSent = false;
  /**
   * Last values produced by a sampled frame; steps timing leaves it unchanged between step jumps.
   */
  private AnimatedProps currentValues;

  /**
   * Frame range of one keyframe pair inside an iteration; both ends are inclusive, and adjacent
   * segments share their boundary frame.
   */
  public static class Segment extends KeyframePair {
    /**
     * 控制曲线的起始帧
     */
    public int startFrame;
    /**
     * 控制曲线的终止帧
     */
    public int endFrame;

    // 用于步长曲线：当前步序号和下一次采样的帧
    private int stepIndex = -1;
    /**
     * Frame, counted from `startFrame`, at which the next step is sampled; `Long.MAX_VALUE` once
     * every step in the segment has been used.
     */
    private long nextStepFrame = -1;
  }

  public FrameAnimationDriver(AnimationConfig animationConfig, JSONObject animatedProps, AnimationValueListener listener) {
    this.listener = listener;
    this.config = animationConfig;
    this.fillValues = createAnimatedProps(animatedProps, this.config.keyframes);

    this.easing = createEasing(config.timing);
    // A 2 s duration gives 1 / 400 = 0.0025, which is passed to the easing curve with every
    // fraction.
    this.easingScale = 1d / (config.duration * 200d);
    double totalDuration = config.duration * 1000d;
    this.totalFrames = (int) Math.ceil(totalDuration / FRAME_CONSTANT);

    // 无论正式播放的方向为何，都创建正序的关键帧转场
    this.forwardSegments = buildSegments(config.keyframes, false);
    // 再额外创建倒序的关键帧转场
    this.backwardSegments = buildSegments(config.keyframes, true);

    //假如是步长动画，初始化状态
    if ("steps".equals(this.config.timing.type)) {
      int totalSteps = this.config.timing.steps;
      String jumpTerm = this.config.timing.jumpTerm;
      //预先计算出每一步要插值成多少
      for (int i = 0; i < totalSteps; i++) {
        // With 4 steps, `jumpEnd` gives 0, 0.25, 0.5, 0.75, and `jumpStart` gives 0.25, 0.5, 0.75,
        // 1.
        double percent = stepFraction(totalSteps, jumpTerm, i);
        if (percent > 1) {
          percent = 1d;
        }
        stepValues.add(percent);
      }
      // Each segment starts at step 0, which fires on its first frame.
      for (Segment segment : forwardSegments) {
        segment.stepIndex = 0;
        segment.nextStepFrame = 0;
      }
      for (Segment segment : backwardSegments) {
        segment.stepIndex = 0;
        segment.nextStepFrame = 0;
      }
    }
  }

  /**
   * Maps a step number to the fraction reached: `jumpNone` with 3 steps gives 0, 0.5, 1, and
   * `jumpBoth` with 3 steps gives 0.25, 0.5, 0.75. Any unlisted term behaves like `jumpEnd`.
   */
  private double stepFraction(int totalSteps, String jumpTerm, int stepIndex) {
    if ("jumpStart".equals(jumpTerm) || "start".equals(jumpTerm)) {
      return (stepIndex + 1) / (double) totalSteps;
    }

    if ("jumpEnd".equals(jumpTerm) || "end".equals(jumpTerm)) {
      return stepIndex / (double) totalSteps;
    }

    if ("jumpNone".equals(jumpTerm)) {
      return stepIndex / (double) (totalSteps - 1);
    }

    if ("jumpBoth".equals(jumpTerm)) {
      return (stepIndex + 1) / (double) (totalSteps + 1);
    }
    return stepIndex / (double) totalSteps;
  }

  /**
   * Direction 0 plays every iteration forward and 2 reverses every one. 1 reverses the even
   * iterations (2, 4, …), while 3 reverses the odd ones (1, 3, …).
   */
  private boolean isReversedIteration(int direction, int iterationIndex) {
    return direction != 0 && (direction == 2 || (direction == 1 && iterationIndex % 2 == 0) || (direction == 3 && iterationIndex % 2 != 0));
  }

  /**
   * 将关键帧数列进行分段，得到关键帧梯形图。
   * <p>
   * 如：0.1, 0.2, 0.8, 1.0，将产生这样的梯形帧：<br/>
   * 0.1-0.2 —<br/>
   * 0.2-0.8 —<br/>
   * 0.8-1.0 —<br/>
   */
  private List<Segment> buildSegments(List<Keyframe> keyframes, boolean reverse) {
    // Null keyframes give no segments.
    if (keyframes == null) {
      return new ArrayList<>();
    }
    // The constructor calls this, so it too must run on the UI thread.
    UiThreadUtil.assertOnUiThread();
    double totalDuration = config.duration * 1000d;
    int totalFrames = (int) Math.ceil(totalDuration / FRAME_CONSTANT);


    List<Segment> segments = new ArrayList<>();
    Keyframe lastKeyframe = null;

    if (reverse) {
      // Walks from the last keyframe to the first: with offsets 0, 0.5, 1 and 30 frames, the
      // segments are 1→0.5 over frames 0–15, then 0.5→0 over frames 15–30.
      for (int i = keyframes.size() - 1; i >= 0; i--) {
        Keyframe keyframe = keyframes.get(i);
        if (lastKeyframe != null) {
          segments.add(createSegment(lastKeyframe, keyframe, totalFrames, true));
        }
        lastKeyframe = keyframe;
      }

    } else {
      for (int i = 0; i < keyframes.size(); i++) {
        Keyframe keyframe = keyframes.get(i);
        if (lastKeyframe != null) {
          segments.add(createSegment(lastKeyframe, keyframe, totalFrames, false));
        }
        lastKeyframe = keyframe;
      }
    }

    // 假如只有一个关键帧，虚设一个转场帧
    if (keyframes.size() == 1 && lastKeyframe != null) {
      Segment segment = new Segment();
      segment.startFrame = 0;
      segment.endFrame = 0;
      segment.from = lastKeyframe;
      segment.to = lastKeyframe;
      segments.add(segment);
    }

    return segments;
  }

  /**
   * `lastKeyframe` is the earlier keyframe in walk order. Offsets 0.25 and 0.75 over 40 frames
   * give frames 10–30 forward. Walking in reverse from 0.75 to 0.25 gives (1 − 0.75) × 40 = 10
   * through (1 − 0.25) × 40 = 30. Frames are truncated toward zero.
   */
  private Segment createSegment(Keyframe lastKeyframe, Keyframe keyframe, int totalFrames, boolean reversed) {
    double start = keyframe.offset;
    double end = lastKeyframe.offset;

    Segment segment = new Segment();

    if (reversed) {
      segment.startFrame = (int) ((1d - end) * totalFrames);
      segment.endFrame = (int) ((1d - start) * totalFrames);
    } else {
      segment.startFrame = (int) (end * totalFrames);
      segment.endFrame = (int) (start * totalFrames);
    }
    segment.from = lastKeyframe;
    segment.to = keyframe;

    return segment;
  }

  /**
   * Start of the first segment in the direction iteration 1 plays.
   */
  private AnimatedProps getFirstValues() {
    return interpolate(isReversedIteration(config.direction, 1) ? backwardSegments.get(0) : forwardSegments.get(0), 0f, easing, easingScale);
  }

  /**
   * The direction comes from the final, possibly partial, iteration, found by rounding the count
   * up. The fraction is the count's fractional part, or 1 for a whole count, and it is applied
   * within the last segment of that direction. For example, a count of 2 with direction 1 ends
   * reversed at fraction 1.
   */
  public AnimatedProps getLastValues() {
    boolean reversed = isReversedIteration(config.direction, (int) Math.ceil(config.iterationCount));
    double percent = config.iterationCount - ((int) config.iterationCount);
    if (percent == 0) {
      percent = 1;
    }

    int keyframeCount = forwardSegments.size();
    Segment segment = reversed ? backwardSegments.get(keyframeCount - 1) : forwardSegments.get(keyframeCount - 1);
    return interpolate(segment, (float) percent, easing, easingScale);
  }


  /**
   * Null original props give null fill values. Every property name any keyframe animates is
   * recorded, so the set's `isDirty` can detect layout properties among them.
   */
  private AnimatedPropsSet createAnimatedProps(JSONObject animatedProps, List<Keyframe> keyframes) {
    if (animatedProps == null) {
      return null;
    }
    AnimatedPropsSet animatedPropsSet = new AnimatedPropsSet(animatedProps);
    if (keyframes != null && keyframes.size() > 0) {
      for (Keyframe keyframe : keyframes) {
        Set<String> keys = keyframe.values.keySet();
        animatedPropsSet.addKeys(keys);
      }
      return animatedPropsSet;
    } else {
      return animatedPropsSet;
    }
  }

  /**
   * Only `cubicBezier` produces a curve; steps and other types return null, so `interpolate`
   * applies fractions linearly.
   */
  private CubicBezierEasing createEasing(AnimationConfig.TimingFunction timing) {
    if ("cubicBezier".equals(timing.type)) {
      return new CubicBezierEasing(timing.x1, timing.y1, timing.x2, timing.y2);
    }
    return null;
  }


  @Override
  public AnimatedProps sampleAt(Long timestamp) {
    // Without a config or keyframes, every call returns null.
    if (config != null && config.keyframes != null) {
      //有延迟动画时，启动时间根据首次触发开始算起
      if (config.delay > 0) {
        // The first call only records the timestamp, and later calls measure elapsed milliseconds
        // from it. With a 0.3 s delay, the result stays null until 300 ms after that first frame.
        if (elapsedMillis < 0) {
          elapsedMillis = 0;
          firstFrameNanos = timestamp;
        } else {
          elapsedMillis = (timestamp - firstFrameNanos) / 1000000L;
        }

        if (elapsedMillis < config.delay * 1000d) {
          return null;
        }
      }

      // A zero or negative duration sends an initial and a final value of 0 once each and never
      // produces property values.
      if (config.duration <= 0) {
        if (!initialSent) {
          listener.setInitialValue(config.propertyName, 0);
          initialSent = true;
        }
        if (!finishSent) {
          listener.setFinalValue(config.propertyName, 0);
          finishSent = true;
        }
        return null;
      }

      // True once every iteration has completed: a count of 2 trips when `iteration` reaches 3. A
      // negative count means endless play and never trips.
      if (config.iterationCount >= 0 && iteration - config.iterationCount >= 1) {
        //无限循环次数不会触发
        if (!finishSent) {
          if (listener != null) {
            listener.setFinalValue(config.propertyName, config.duration * config.iterationCount);
          }
          finishSent = true;
        }
        return null;
      }

      // Only the transition into pause records a start time. On resume the paused span is added to
      // `pausedNanos`; the first resume finds no recorded pause start and adds nothing.
      if ("paused".equals(config.playState)) {
        if (running) {
          running = false;
          pauseStartNanos = timestamp;
        }
      } else {
        if (!running) {
          //暂停到运行
          running = true;
          if (pauseStartNanos > 0) {
            long resumeNanos = timestamp;
            pausedNanos += resumeNanos - pauseStartNanos;
            pauseStartNanos = -1;
          }
        }
      }

      // While paused no values are produced, so callers keep whatever they last applied.
      if (!running) {
        return null;
      }

      // Each iteration starts its clock on its first frame. A negative delay on iteration 1 moves
      // the start back by the delay, so playback begins part way in.
      if (startNanos < 0) {
        // delay < 0 && firstIteration
        if (config.delay < 0 && iteration == 1) {
          // A negative delay moves the start earlier: −0.2 s sets `startNanos` 200,000,000 ns
          // before now, so the first frame is already 12 frames in.
          startNanos = timestamp + (long) (config.delay * 1000d * 1000000L);
        } else {
          startNanos = timestamp;
        }
        started = true;
      }

      // The nanosecond difference is divided as a `long`, so it truncates to whole milliseconds
      // before conversion. 33,900,000 ns becomes 33 ms, and 33 / 16.667 rounds to 2 frames.
      double elapsedInDouble = (timestamp - startNanos - pausedNanos) / 1000000L;
      int elapserFrames = (int) Math.round(elapsedInDouble / FRAME_CONSTANT);

      // Only an iteration beyond a fractional count gets here. It stops once the played share of
      // frames exceeds the fractional part of the count; for 2.5 that is after half of iteration 3.
      if (config.iterationCount >= 0 && iteration - config.iterationCount > 0) {
        //无限循环次数不会触发
        if ((elapserFrames / ((float) totalFrames)) > config.iterationCount - (iteration - 1)) {
          finished = true;
          if (!finishSent) {
            if (listener != null) {
              listener.setFinalValue(config.propertyName, config.duration * config.iterationCount);
            }
            finishSent = true;
          }
          return null;
        }
      }

      // Computed here only for the first iteration; later iterations update it when the previous
      // one completes.
      if (!reversedComputed) {
        reversed = isReversedIteration(config.direction, iteration);
        reversedComputed = true;
      }
      if (!initialSent) {
        // The initial value is the seconds a negative delay skips, otherwise 0.
        listener.setInitialValue(config.propertyName, config.delay < 0 ? (-config.delay) : 0d);
        initialSent = true;
      }
      Pair<Boolean, AnimatedProps> segmentValue = findSegmentValue(elapserFrames, reversed);
      // True means no segment holds the frame, so the iteration is over; this call then returns
      // null values.
      if (segmentValue.first) {

        //只发非最后一次的迭代步，最终值由 setFinalValue 发送
        if (iteration < config.iterationCount) {
          listener.setIterationValue(config.propertyName, config.duration * iteration);
        }

        iteration++;
        // Clearing the clock makes the next sample start the next iteration at frame 0; the
        // negative-delay offset applies to iteration 1 only.
        startNanos = -1;
        pausedNanos = 0;
        reversed = isReversedIteration(config.direction, iteration);
        // 重置 forwardSegments 和 backwardSegments 每个转场的 stepIndex，下一次迭代从对用的关键帧重新开始
        for (Segment segment : forwardSegments) {
          segment.stepIndex = 0;
          segment.nextStepFrame = 0;
        }
        for (Segment segment : backwardSegments) {
          segment.stepIndex = 0;
          segment.nextStepFrame = 0;
        }
      }
      return segmentValue.second;
    }
    return null;
  }

  /**
   * A linear scan picks the first segment whose inclusive range holds the frame, so a shared
   * boundary frame belongs to the earlier segment. If none holds it, `true` is returned with no
   * values.
   */
  private Pair<Boolean, AnimatedProps> findSegmentValue(int elapserFrames, boolean reversed) {
    List<Segment> segments = reversed ? backwardSegments : forwardSegments;
    boolean isLastFrame = false;
    Segment currentSegment = null;
    for (Segment segment : segments) {
      if (segment.startFrame <= elapserFrames && elapserFrames <= segment.endFrame) {
        currentSegment = segment;
        break;
      }
    }
    if (currentSegment == null) {
      isLastFrame = true;
      return new Pair<>(true, null);
    }

    // 每次去通过帧得到缓动函数中的 normalizedTime

    float percent = -1;

    // 步长缓动中，要跳过每个时间节点(根据帧数计算)
    if ("steps".equals(config.timing.type)) {
      // Values are produced only when the frame reaches the next step frame; between jumps the
      // fraction stays −1 and nothing is interpolated. With 4 steps on frames 0–30, steps fire at
      // offsets 0, 7, 15 and 22.
      if (elapserFrames - currentSegment.startFrame >= currentSegment.nextStepFrame) {
        if (currentSegment.stepIndex < stepValues.size()) {
          percent = stepValues.get(currentSegment.stepIndex).floatValue();
        }
        //stepIndex 表示当前需要采样的步下标，假如数组越界就表示已经播放完了。
        currentSegment.stepIndex++;
        //计算下一步应该在什么时间进行采样
        if (currentSegment.stepIndex < stepValues.size()) {
          currentSegment.nextStepFrame = (int) (currentSegment.stepIndex / (float) config.timing.steps * (currentSegment.endFrame - currentSegment.startFrame));
        } else {
          currentSegment.nextStepFrame = Long.MAX_VALUE;
        }
      }
    } else {
      // 其他缓动函数使用当前帧数百分比确定时间点
      int frameSpan = currentSegment.endFrame - currentSegment.startFrame;
      // On frames 10–30, frame 15 gives 5 / 20 = 0.25; a zero-length segment gives 1.
      percent = frameSpan == 0 ? 1 : (elapserFrames - currentSegment.startFrame) / (float) frameSpan;
    }

    AnimatedProps values = null;
    // A negative fraction marks a frame with no step jump, leaving `currentValues` unchanged.
    if (percent >= 0) {
      values = interpolate(currentSegment, percent, easing, easingScale);
      currentValues = values;
    }
    return new Pair<>(isLastFrame, values);
  }

  @Override
  public AnimatedProps getBackwardFillValues() {
    // `none` and `forwards` keep the original values before the start, while `backwards` and
    // `both` hold the first keyframe state. Any other mode gives null.
    String fillMode = config.fillMode;
    if ("none".equals(fillMode)) {
      return fillValues;
    }
    if ("forwards".equals(fillMode)) {
      return fillValues;
    }
    if ("backwards".equals(fillMode)) {
      return getFirstValues();
    }
    if ("both".equals(fillMode)) {
      return getFirstValues();
    }
    return null;
  }

  @Override
  public AnimatedProps getForwardFillValues() {
    // `forwards` and `both` hold the final state after the end, while `none` and `backwards`
    // restore the original values. Any other mode gives null.
    String fillMode = config.fillMode;
    if ("none".equals(fillMode)) {
      return fillValues;
    }
    if ("forwards".equals(fillMode)) {
      return getLastValues();
    }
    if ("backwards".equals(fillMode)) {
      return fillValues;
    }
    if ("both".equals(fillMode)) {
      return getLastValues();
    }
    return null;
  }

  /**
   * The values of the last sampled frame; before the first one, the values the fill mode gives
   * before the start.
   */
  public AnimatedProps getCurrentValues() {
    return currentValues != null ? currentValues : getBackwardFillValues();
  }

  public AnimationConfig getConfig() {
    return config;
  }
}
