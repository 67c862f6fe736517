/*
 * Advances a keyframe animation by frame time. The duration is split into frames of 16⅔ ms, each
 * segment from animateKeyframes gets a frame range, and getValueAt turns the time elapsed since
 * its first call into a frame index and an interpolated style map. Once the last frame is passed
 * it returns the final values, marks itself started, calls the finish callback and returns null
 * from then on.
 */
package com.meituan.msc.uimanager.animate;

import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.modules.page.render.rn.RnCallback;

import java.util.ArrayList;
import java.util.List;

public class TimingAnimatedNode extends KeyframeAnimator<Long> {
    protected List<TimedKeyframe> keyframes = new ArrayList<>();
    /**
     * Number of 16⅔ ms frames in the duration, rounded up, e.g. 110 ms gives 7.
     */
    private int frameCount = 0;
    /**
     * Frame time of the first getValueAt call, or -1 before it.
     */
    private long startTimeNanos = -1;
    private RnCallback finishCallback;

    public static class TimedKeyframe extends Segment {
        public int startFrame;
        public int endFrame;
    }
    public TimingAnimatedNode(ReadableArray keyFrames, double duration, RnCallback callback) {
        this.finishCallback = callback;
        this.frameCount = (int) Math.ceil(duration / (16 + 2d / 3d));
        animateKeyframes(keyFrames, duration);
    }

    @Override
    public void scheduleSegment(double start, double end, TransformInterpolator interpolator, double time, boolean prepared) {
        TimedKeyframe tempFrame = new TimedKeyframe();
        tempFrame.offset = time;
        tempFrame.interpolator = interpolator;
        // Fractions become frame indices by truncation, e.g. start 0.5 and end 1 with 7 frames
        // give frames 3 to 7.
        tempFrame.startFrame = (int) (start * frameCount);
        tempFrame.endFrame = (int) (end * frameCount);

        keyframes.add(tempFrame);
    }

    @Override
    public WritableMap getValueAt(Long timeNanos) {
        if (timeNanos == null || keyframes == null || keyframes.size() == 0) {
            return null;
        }

        // started is set once the end is passed, so later calls return null.
        if (started) {
            return null; // 处于close状态，不处理
        }

        // The first call fixes the start time and sets ended.
        if (startTimeNanos < 0) {
            startTimeNanos = timeNanos;
            // 执行一轮，就把当前状态修改为已经执行过操作
            ended = true;
        }

        // The nanoseconds are divided as longs, so elapsed time is in whole milliseconds; 50 ms
        // rounds to frame 3.
        double elapsedMillis = (timeNanos - startTimeNanos) / (1000L * 1000L);
        int frame = (int) Math.round(elapsedMillis / (16 + 2d / 3d));
        TimedKeyframe keyframe = null;


        TimedKeyframe firstFrame = keyframes.get(0);
        TimedKeyframe lastFrame  = keyframes.get(keyframes.size() - 1);

        if (frame < firstFrame.startFrame) {
            keyframe = firstFrame;

            keyframe.interpolator.setProgress(0);
            return keyframe.interpolator.interpolate();
        }

        // Past the last frame, the final values are computed with progress 1 and still returned,
        // while started is set and the callback fires, once.
        if (frame > lastFrame.endFrame) {
            keyframe = lastFrame;

            keyframe.interpolator.setProgress(1);
            
            WritableMap finalMap = keyframe.interpolator.interpolate();
            started = true;
            if (finishCallback != null) {
                finishCallback.call();
            }
            return finalMap;
        }

        for (TimedKeyframe item : keyframes) {
            if (item.startFrame <= frame && frame <= item.endFrame) {
                keyframe = item;
                break;
            }
        }

        // A frame that falls in a gap between segments yields null.
        if (keyframe == null) {
            return null;
        }

        int frameSpan = keyframe.endFrame - keyframe.startFrame;
        // A zero-length segment jumps straight to its end value.
        float progress = frameSpan == 0 ? 1f : (float) (frame - keyframe.startFrame) / frameSpan;
        keyframe.interpolator.setProgress(progress);
        return keyframe.interpolator.interpolate();
    }

}
