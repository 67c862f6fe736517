/*
 * Tracks one audio source for mixing: its PCM format, a pending ShortBuffer of converted samples,
 * its read position in time and the volume to apply. The constructor probes the source's first
 * audio track for sample rate, channel count and bit width. AudioTrackConverter fills the pending
 * buffer through setBuffer, and callers check hasAvailableSamples before nextFrame takes up to
 * 2048 shorts as an AudioFrame. Time is startOffset, set by seekTo, plus elapsedTime, which
 * accumulates from the samples read. Volume comes from the model, with optional linear keyframes
 * evaluated at that time.
 */
package com.dianping.video.template.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.dianping.video.template.utils.AudioTimeUtils;
import com.dianping.video.template.utils.MediaExtractorHelper;
import com.dianping.video.template.model.MediaTrackModel;
import com.dianping.video.template.model.media.OverlayTransform;
import com.dianping.video.template.model.wrapper.TextOverlayModel;
import com.dianping.video.template.model.wrapper.TimelineModel;
import com.dianping.video.util.UnifyCodeLog;

import java.nio.ShortBuffer;
import java.util.List;

/**
 * 负责读取和处理单个音频轨道的数据
 */
public class AudioTrackReader {

    /**
     * 默认位宽 16
     */

    private int bitWidth = 16;

    /**
     * These defaults stay in effect when probing finds no audio track or throws.
     */
    private int sampleRate = 44100;

    private int channelCount = 2;

    private MediaTrackModel model;

    // 静音状态
    private boolean muted;

    // 音量
    private float volume;

    private long startOffset;

    /**
     * Shared with AudioTrackConverter. It is in write mode while its limit equals capacity, and it
     * is read only after being flipped.
     */
    private ShortBuffer pendingSamples;

    // 自 startOffset 起已读取的时长
    private long elapsedTime;

    /**
     * Reused across nextFrame calls, so each call overwrites the frame returned before.
     */
    private AudioFrame frame;

    // 数据源

    private String path;

    /**
     * Lets hasAvailableSamples release a final chunk smaller than 2048 shorts.
     */
    private boolean endOfInput;

    /**
     * model must be assigned before findAudioTrack runs, because getSourcePath reads it.
     */
    public AudioTrackReader(TextOverlayModel model) {
        this.model = model;
        this.path = model.getPath();
        this.volume = model.getScale();
        this.muted = model.isVisible();
        findAudioTrack();
    }

    public void clearEndOfInput() {
        endOfInput = false;
    }

    /**
     * 轨道中的数据都被读取完成时设置
     */
    public void markEndOfInput() {
        this.endOfInput = true;
    }

    public boolean isEndOfInput() {
        return endOfInput;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * True only when the buffer has been flipped (limit below capacity) and holds a full
     * 2048-short chunk, or holds any samples once end of input is marked.
     */
    public boolean hasAvailableSamples() {
        if (pendingSamples == null) {
            return false;
        } else if (pendingSamples.limit() == pendingSamples.capacity()) {
            // 处于读模式
            return false;
        } else if (pendingSamples.remaining() >= 2048) {
            return true;
        } else if (endOfInput && pendingSamples.remaining() > 0) {
            return true;
        }
        return false;
    }

    public String getPath() {
        return path;
    }

    /**
     * 当前读取位置对应的时间
     */
    public long getCurrentTime() {
        return startOffset + elapsedTime;
    }

    public ShortBuffer getBuffer() {
        return pendingSamples;
    }

    public int getBitWidth() {
        return bitWidth;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Opens the source from getSourcePath and applies the format of the first track whose MIME
     * type starts with audio/. On an exception the defaults remain, and the extractor is released
     * either way.
     */
    private void findAudioTrack() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            MediaExtractorHelper.setDataSource(extractor, getSourcePath());
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    updateFormat(format);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            extractor.release();
        }
    }

    public void updateFormat(MediaFormat newFormat) {
        applyFormat(newFormat, false);
    }

    /**
     * Only keys present in the format overwrite the current values. With logRateChange set, a
     * differing sample rate is logged before it is replaced.
     */
    public void applyFormat(MediaFormat newFormat, boolean logRateChange) {
        if (newFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            int newSampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            if (logRateChange) {
                if (sampleRate != newSampleRate) {
                    UnifyCodeLog.i("AudioInfoSampleRate","error rate = " + sampleRate + " : newSample = " + newSampleRate);
                }
            }
            sampleRate = newSampleRate;
        }
        if (newFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channelCount = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        if (newFormat.containsKey("bit-width")) {
            bitWidth = newFormat.getInteger("bit-width");
        }
    }

    /**
     * Maps output time to source time in microseconds; model times are in milliseconds. Example:
     * output 5,000,000 with start time 2000 and offset 500 gives 5,000,000 - 2,000,000 + 500,000 =
     * 3,500,000.
     */
    public long toSourceTime(long outputTimeUs) {
        return outputTimeUs - model.getStartTime() * 1000 + getStartOffsetMs() * 1000;
    }

    /**
     * Resets the clock, so getCurrentTime returns outputTimeUs until samples are read.
     */
    public void seekTo(long outputTimeUs) {
        startOffset = outputTimeUs;
        elapsedTime = 0;
    }

    public AudioFrame nextFrame() {
        if (frame == null) {
            frame = new AudioFrame();
        }
        // Samples are read first, so the timestamp and the keyframe volume are both taken at the
        // time just after this chunk.
        frame.samples = readSamples();
        // Resets to the model's base volume, so a keyframe value from an earlier frame does not
        // persist past its range.
        setVolume(getVolume());
        applyVolumeKeyframes();
        frame.timestamp = getCurrentTime();
        frame.volume = volume;
        return frame;
    }

    /**
     * Assumes pendingSamples is non-null. Takes up to 2048 shorts and advances elapsedTime by
     * their duration, derived from the sample rate and channel count.
     */
    private ShortBuffer readSamples() {
        int numShorts = Math.min(2048,
                pendingSamples.remaining());
        elapsedTime += AudioTimeUtils.samplesToDuration(numShorts,
                sampleRate,
                channelCount);
        short[] shortsData = new short[numShorts];
        pendingSamples.get(shortsData);
        ShortBuffer buffer = ShortBuffer.allocate(numShorts);
        buffer.put(shortsData);
        buffer.flip();
        return buffer;
    }

    public void setBuffer(ShortBuffer pendingSamples) {
        this.pendingSamples = pendingSamples;
    }

    /**
     * This and the getters below dispatch on the model's concrete type and fall back to a default
     * for any other type.
     */
    public int getStartOffsetMs() {
        if (model instanceof TextOverlayModel) {
            return ((TextOverlayModel) model).getDuration();
        }
        if (model instanceof TimelineModel) {
            return ((TimelineModel) model).getStart();
        }
        return 0;
    }

    private String getSourcePath() {
        if (model instanceof TextOverlayModel) {
            return ((TextOverlayModel) model).getText();
        }
        if (model instanceof TimelineModel) {
            return ((TimelineModel) model).getLabel();
        }
        return "";
    }

    public float getVolume() {
        if (model instanceof TextOverlayModel) {
            return ((TextOverlayModel) model).getScale();
        }
        if (model instanceof TimelineModel) {
            return ((TimelineModel) model).getVolume();
        }
        return 1.0f;
    }

    public List<OverlayTransform> getVolumeKeyframes() {
        if (model instanceof TextOverlayModel) {
            return ((TextOverlayModel) model).getLayers();
        }
        return null;
    }

    public int getStartTime() {
        return model.getStartTime();
    }

    /**
     * A keyframe applies when startUs <= current time < startUs + duration in microseconds. If
     * several match, the last one in the list sets the volume.
     */
    private void applyVolumeKeyframes() {
        List<OverlayTransform> keyframes = getVolumeKeyframes();
        if (null == keyframes) {
            return;
        }

        for (OverlayTransform keyframe : keyframes) {
            long startUs = (getStartTime() + keyframe.getStart()) * 1000;
            if (startUs > getCurrentTime() ||
                    startUs + keyframe.getDuration() * 1000 <= getCurrentTime()) {
                continue;
            }
            // Example: start time 1000 ms with keyframe start 500 and duration 2000 gives the
            // range 1,500,000 to 3,500,000 µs, so at 2,500,000 the progress is 0.5.
            float frameProgress = (float) (getCurrentTime() - startUs) /
                    (keyframe.getDuration() * 1000);
            applyVolumeKeyframe(keyframe, frameProgress);
        }
    }

    /**
     * Only keyframes with blend mode volume and mask path linear are applied; they interpolate
     * from offsetX to offsetY. For example, 0.2 to 1.0 at progress 0.5 gives 0.6.
     */
    private void applyVolumeKeyframe(OverlayTransform keyframe, float frameProgress) {
        // match interpolator linear
        if ("volume".equals(keyframe.getBlendMode()) && "linear".equals(keyframe.getMaskPath())) {
            setVolume(keyframe.getOffsetX() +
                    frameProgress * (keyframe.getOffsetY() - keyframe.getOffsetX()));
        }
    }
}
