/*
 * Maps a scroll offset in dips to an interpolated style map for keyframes bound to a scroll range.
 * The inherited animateKeyframes calls scheduleSegment once per segment, and each call places that
 * segment's fractional start and end inside the config's startOffset..endOffset range. getValueAt
 * scales the incoming offset by timeScale, finds the segment that covers it and sets that
 * segment's interpolator progress. ScrollAnimatedNodesManager calls it with the source view's
 * scroll position.
 */
package com.meituan.msc.uimanager.animate;

import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public class ScrollAnimatedNode extends KeyframeAnimator<Integer> {
    private final ScrollConfig config;
    /**
     * Segments in the order scheduleSegment was called; the first one anchors the offset scaling
     * in getValueAt.
     */
    private final List<ScrollKeyframe> keyframes = new ArrayList<>();
    /**
     * Ratio of timeRange to duration; offsets beyond the first segment's start are stretched by
     * it.
     */
    private float timeScale = 1;

    public static class ScrollKeyframe extends Segment {
        // 当前帧对应的时间量
        public double scale;
        public int startOffsetValue;
        public int endOffsetValue;
    }

    /**
     * orientation is 0 for horizontal and 1 for vertical; the offsets and timeRange are whole
     * numbers taken from the JS options.
     */
    public static class ScrollConfig {
        public int scrollSourceTag;
        public int orientation;
        public int startOffset;
        public int endOffset;
        public int timeRange;
    }

    public ScrollAnimatedNode(ReadableArray keyFrames, double duration, ScrollConfig scrollConfig) {
        this.config = scrollConfig;
        // For example, timeRange 1000 with duration 500 gives timeScale 2; a duration of 0 gives 0
        // instead of dividing. config is assigned first because scheduleSegment reads it.
        this.timeScale = duration == 0 ? 0 : (float) scrollConfig.timeRange / (float) duration;
        animateKeyframes(keyFrames, duration);
    }

    @Override
    public void scheduleSegment(double start, double end, TransformInterpolator interpolator, double time, boolean prepared) {
        ScrollKeyframe keyframe = new ScrollKeyframe();
        keyframe.offset = time;
        keyframe.interpolator = interpolator;

        // A prepared segment covers the whole scroll range with scale 0; otherwise its fractions
        // are placed in the range, e.g. startOffset 100, endOffset 300, start 0.25 and end 0.5
        // give offsets 150 to 200 and scale 0.25 × timeRange.
        if (prepared) {
            keyframe.startOffsetValue = config.startOffset;
            keyframe.endOffsetValue = config.endOffset;
            keyframe.scale = 0;
        } else {
            keyframe.startOffsetValue = (int) (config.startOffset + (config.endOffset - config.startOffset) * start);
            keyframe.endOffsetValue = (int) (config.startOffset + (config.endOffset - config.startOffset) * end);
            keyframe.scale = config.timeRange * (end - start);
        }

        keyframes.add(keyframe);
    }

    @Override
    public WritableMap getValueAt(Integer timeMillis) {
        if (started) return null; // 处于定格状态，不处理

        if (timeMillis == null || keyframes == null || keyframes.size() == 0) {
            return null;
        }
        
        ScrollKeyframe keyframe = null;
        int currentValue = -1;
        float progress = -1;
        // 找到第一帧，把第一帧往后平移
        ScrollKeyframe firstFrame = keyframes.get(0);

        // Offsets below the first segment's start pass through unchanged; above it they are
        // stretched, e.g. first start 100, timeScale 2 and offset 150 give 200.
        if (timeMillis < firstFrame.startOffsetValue) {
            currentValue = timeMillis;
        } else {
            currentValue = (int) (firstFrame.startOffsetValue + (int) ((timeMillis - firstFrame.startOffsetValue) * timeScale));
        }

        if (timeMillis >= config.startOffset) {
            // 找到scroll对应的关键帧
            ScrollKeyframe segment = null;
            for (ScrollKeyframe item : keyframes) {
                // 将当前帧的位移量，投射到整个时间量里面去
                int value = timeScale == 0 ? 0 : (int) (firstFrame.startOffsetValue + (item.startOffsetValue - firstFrame.startOffsetValue) / timeScale);
                if (value >= config.endOffset) {
                    break;
                }

                if (item.startOffsetValue <= currentValue && currentValue <= item.endOffsetValue) {
                    keyframe = item;
                    break;
                }

                segment = item;
            }

            if (keyframe != null) {
                if ((keyframe.endOffsetValue - keyframe.startOffsetValue) == 0) {
                    progress = 0;
                } else {
                    progress = (float) (currentValue - keyframe.startOffsetValue) / (keyframe.endOffsetValue - keyframe.startOffsetValue);
                }
            } else if (segment != null) {
                progress = 1;
                keyframe = segment;
            } else {
                progress = 0;
            }
        } else {
            // before the scroll range the first keyframe stays at its start
            keyframe = firstFrame;
            progress = 0;
        }

        if (keyframe == null) {
            return null;
        }

        // The interpolator belongs to the segment, so its progress is set right before each
        // interpolate call.
        keyframe.interpolator.setProgress(progress);
        return keyframe.interpolator.interpolate();
    }
}
