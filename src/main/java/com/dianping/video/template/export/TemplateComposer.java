/*
 * Mixes the audio of two lists of timed clips into 16-bit chunks, one per nextChunk call. Each
 * call opens decoders for clips whose time window covers the current time and closes the rest. It
 * then decodes until every active reader has samples and mixes one frame from each ready reader,
 * or emits silence if nothing is active. Decoders answer through the DecoderListener callbacks,
 * which reach the converter and reader stored under the same clip path. Every emitted chunk
 * advances currentTimeUs by its own length; seek repositions everything and release frees the
 * decoders.
 */
package com.dianping.video.template.export;

import android.media.MediaFormat;

import com.dianping.video.codec.AudioConfigInfo;
import com.dianping.video.template.audio.AudioFrame;
import com.dianping.video.template.audio.AudioMixer;
import com.dianping.video.template.audio.AudioTrackConverter;
import com.dianping.video.template.audio.AudioTrackReader;
import com.dianping.video.template.decode.Decoder;
import com.dianping.video.template.decode.DefaultTemplateSource;
import com.dianping.video.template.utils.AudioTimeUtils;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.template.model.wrapper.TextOverlayModel;
import com.dianping.video.util.MediaTrackUtils;
import com.dianping.video.util.TemplateLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateComposer implements Decoder.DecoderListener {

    private List<TextOverlayModel> primaryClips;                      // 主轨道列表
    private List<TextOverlayModel> secondaryClips;                    // 副轨道列表
    /**
     * Keyed by clip path and shared by both lists, so a path already open from either list is not
     * opened again; sinks and the two track maps use the same key.
     */
    private HashMap<String, Decoder> sources;                   // 音频解码器映射
    private HashMap<String, AudioTrackConverter> sinks;         // 音频转换器映射
    private HashMap<String, AudioTrackReader> primaryTracks;    // 主音频轨道
    private HashMap<String, AudioTrackReader> secondaryTracks;  // 副音频轨道
    private AudioConfigInfo audioConfig;                        // 音频配置
    /**
     * End of the last emitted chunk, in microseconds; clip start times and durations are in
     * milliseconds and are multiplied by 1000 before comparison.
     */
    private long currentTimeUs;                                 // 当前时间(微秒)
    /**
     * -1 means no override: frames keep the volume their reader gave them.
     */
    private float primaryVolume = -1f;                          // 主轨道音量
    private float secondaryVolume = -1f;                        // 副轨道音量
    /**
     * Reused by every mix and cleared at its start.
     */
    private List<AudioFrame> readyBuffers;                      // 待混音的块

    public TemplateComposer(List<TextOverlayModel> primaryTracks, List<TextOverlayModel> secondaryTracks) {
        this.primaryClips = primaryTracks;
        this.secondaryClips = secondaryTracks;
        sources = new HashMap<>();
        sinks = new HashMap<>();
        this.primaryTracks = new HashMap<>();
        this.secondaryTracks = new HashMap<>();
        readyBuffers = new ArrayList<>();
        audioConfig = new AudioConfigInfo();
        // Runs in the constructor, so the caller's lists are changed in place before any track
        // opens.
        removeUnsupported();
    }

    // 移除无效音频轨道
    private void removeUnsupported() {
        int index = 0;
        while (index < primaryClips.size()) {
            TextOverlayModel clip = primaryClips.get(index);
            if (!MediaTrackUtils.hasAudioTrack(ContextHolder.context, clip.getText())) {
                primaryClips.remove(index);
                // Stepping back offsets the index++ below, so the element that shifted into this
                // slot is also checked.
                --index;
            }
            index++;
        }
        index = 0;
        while (index < secondaryClips.size()) {
            TextOverlayModel clip = secondaryClips.get(index);
            if (!MediaTrackUtils.hasAudioTrack(ContextHolder.context, clip.getText())) {
                secondaryClips.remove(index);
                --index;
            }
            index++;
        }
    }

    public void setAudioConfig(AudioConfigInfo config) {
        audioConfig = config;
    }

    // 更新活动轨道
    private void updateActiveTracks() {
        // 处理主轨道列表
        if (this.primaryClips != null) {
            for (TextOverlayModel clip : this.primaryClips) {
                // The window is half-open: a clip starting at 1000 ms with a duration of 3000 ms
                // is active for 1,000,000 ≤ t < 4,000,000 µs.
                if (clip.getStartTime() * 1000 <= currentTimeUs &&
                        (clip.getStartTime() + clip.getTrackDuration()) * 1000 > currentTimeUs) {
                    // 在可用时间范围内，需要准备该轨道
                    if (!this.sources.containsKey(clip.getPath())) {
                        // 之前没有该轨道，需要添加到活动数组中
                        AudioTrackReader reader = new AudioTrackReader(clip);
                        reader.seekTo(currentTimeUs);
                        // Registered before the decoder starts, so onFormatChanged and onError can
                        // already find this reader by path.
                        this.primaryTracks.put(clip.getPath(), reader);
                        // 准备数据源
                        Decoder source = this.createSource(clip.getText(), clip.getPath());
                        // The listener is set before start so callbacks for the first decoded data
                        // reach this composer.
                        source.setListener(this);
                        source.start();
                        source.seek(reader.toSourceTime(currentTimeUs));
                        this.sources.put(clip.getPath(), source);
                        // 准备sink
                        AudioTrackConverter sink = new AudioTrackConverter(reader, this.audioConfig);
                        this.sinks.put(clip.getPath(), sink);
                    }
                } else {
                    // 不在时间范围内了
                    if (this.sources.containsKey(clip.getPath())) {
                        // 需要从活动数组中移除
                        this.primaryTracks.remove(clip.getPath());
                        this.sinks.remove(clip.getPath());
                        // Leaving the window releases the decoder; if the time later enters the
                        // window again, the clip is opened from scratch.
                        Decoder source = this.sources.remove(clip.getPath());
                        if (source != null) {
                            source.release();
                        }
                    }
                }
            }
        }
        // 处理副轨道列表
        if (this.secondaryClips != null) {
            // Same handling as the primary list, but readers go to secondaryTracks so that
            // mixReadyTracks applies secondaryVolume to them.
            for (TextOverlayModel clip : this.secondaryClips) {
                if (clip.getStartTime() * 1000 <= currentTimeUs &&
                        (clip.getStartTime() + clip.getTrackDuration()) * 1000 > currentTimeUs) {
                    // 在可用时间范围内，需要准备该轨道
                    if (!this.sources.containsKey(clip.getPath())) {
                        // 之前没有该轨道，需要添加到活动数组中
                        AudioTrackReader reader = new AudioTrackReader(clip);
                        reader.seekTo(currentTimeUs);
                        this.secondaryTracks.put(clip.getPath(), reader);
                        // 准备数据源
                        Decoder source = this.createSource(clip.getText(), clip.getPath());
                        source.setListener(this);
                        source.start();
                        source.seek(reader.toSourceTime(currentTimeUs));
                        this.sources.put(clip.getPath(), source);
                        // 准备sink
                        AudioTrackConverter sink = new AudioTrackConverter(reader, this.audioConfig);
                        this.sinks.put(clip.getPath(), sink);
                    }
                } else {
                    // 不在时间范围内了
                    if (this.sources.containsKey(clip.getPath())) {
                        // 需要从活动数组中移除
                        this.secondaryTracks.remove(clip.getPath());
                        this.sinks.remove(clip.getPath());
                        Decoder source = this.sources.remove(clip.getPath());
                        if (source != null) {
                            source.release();
                        }
                    }
                }
            }
        }
    }

    // 跳转到指定时间
    public void seek(long timeUs) {
        currentTimeUs = timeUs;
        // Runs first so that clips entering their window at the new time are opened; those were
        // already seeked once on creation and are seeked again below.
        updateActiveTracks();
        // 为每个读取器找到对应的decoder并执行seek
        for (AudioTrackReader track : this.primaryTracks.values()) {
            Decoder source = this.sources.get(track.getPath());
            if (source != null) {
                long sourceTime = track.toSourceTime(currentTimeUs);
                source.seek(sourceTime);
            }
            // 将轨道同步到新的时间
            track.seekTo(currentTimeUs);
            // 清除之前可能已设置的结束状态
            track.clearEndOfInput();
        }
        // 同样处理副音轨道
        for (AudioTrackReader track : this.secondaryTracks.values()) {
            Decoder source = this.sources.get(track.getPath());
            if (source != null) {
                long sourceTime = track.toSourceTime(currentTimeUs);
                source.seek(sourceTime);
            }
            track.seekTo(currentTimeUs);
            track.clearEndOfInput();
        }
    }

    /**
     * 获取音频数据块
     * 
     * @return 音频帧数据
     */
    public AudioFrame nextChunk() {
        // Activation uses currentTimeUs, which the previous chunk already advanced, so clips are
        // opened and closed for the start of the chunk being produced.
        updateActiveTracks();
        if (this.primaryTracks.isEmpty() && this.secondaryTracks.isEmpty()) {
            // 没有音频轨道，返回静音块
            return createSilentChunk();
        } else {
            // 遍历主轨道
            for (AudioTrackReader track : this.primaryTracks.values()) {
                // 找到对应的数据源
                Decoder source = this.sources.get(track.getPath());
                if (source == null) {
                    // 没有数据源，跳过当前轨道
                    continue;
                }
                // 持续解码，直到有可用样本或输入结束
                while (!track.hasAvailableSamples() && !track.isEndOfInput()) {
                    source.decodeNext();
                }
                if (track.isMuted() && track.isEndOfInput()) {
                    // 回到起始位置循环播放
                    source.seek(track.getStartOffsetMs() * 1000);
                    track.clearEndOfInput();
                }
            }
            for (AudioTrackReader track : this.secondaryTracks.values()) {
                // 找到对应的数据源
                Decoder source = this.sources.get(track.getPath());
                if (source == null) {
                    // 没有数据源，跳过当前轨道
                    continue;
                }
                // 持续解码，直到有可用样本或输入结束
                while (!track.hasAvailableSamples() && !track.isEndOfInput()) {
                    source.decodeNext();
                }
                if (track.isMuted() && track.isEndOfInput()) {
                    // 回到起始位置循环播放
                    source.seek(track.getStartOffsetMs() * 1000);
                    track.clearEndOfInput();
                }
            }
            // The loops above only fill the readers; the frames are taken and combined here.
            return mixReadyTracks();
        }
    }

    // 创建音频数据源
    private Decoder createSource(String path, String trackId) {
        // The optional loader is tried first; a null result or disabled soft decoding falls back
        // to the default source.
        if (audioConfig.enableSoftDecode) {
            Decoder decoder = TemplateLoader.loadTemplate(path, trackId);
            if (decoder != null) {
                return decoder;
            }
        }
        return new DefaultTemplateSource(path, trackId);
    }

    // 创建静音块
    private AudioFrame createSilentChunk() {
        AudioFrame frame = new AudioFrame();
        int chunkSize = nextChunkSize();
        // Guards against a zero or negative size from nextChunkSize.
        if (chunkSize <= 0) {
            chunkSize = 2048;
        }
        ShortBuffer buffer = ShortBuffer.allocate(chunkSize);
        short[] silence = new short[chunkSize];
        ((Buffer) buffer).clear();
        buffer.put(silence);
        ((Buffer) buffer).flip();
        frame.samples = buffer;
        // Time advances by the chunk's own length, so the timestamp marks the chunk's end, not its
        // start.
        currentTimeUs += AudioTimeUtils.samplesToDuration(frame.samples.remaining(), audioConfig.sampleRate, audioConfig.channelCount);
        frame.timestamp = currentTimeUs;
        frame.volume = 0f;
        return frame;
    }

    /**
     * 尝试查找下一个有样本的音轨，并根据样本大小计算缓冲区大小。
     * 如果没有音轨正在播放 - 添加静默数据。
     * 
     * @return 下一个块大小（以采样为单位）
     */
    private int nextChunkSize() {
        // Shortening happens only while no track is active. If a clip will be active one
        // 2048-sample chunk ahead, the size is cut to reach that clip's start plus 100 µs, so the
        // next call opens it near its start. At currentTimeUs 0, with a clip starting at 10 ms,
        // the size covers 10,100 µs. The primary list is searched first, and the first match in
        // list order wins.
        if (this.primaryTracks.size() == 0 && this.secondaryTracks.size() == 0) {
            long chunkDurationUs = 2048L;
            chunkDurationUs = AudioTimeUtils.samplesToDuration(chunkDurationUs, this.audioConfig.sampleRate, this.audioConfig.channelCount);
            long nextTimeUs = this.currentTimeUs + chunkDurationUs;
            if (this.primaryClips != null) {

                for (TextOverlayModel track : this.primaryClips) {
                    if (track.getStartTime() * 1000 <= nextTimeUs && (track.getStartTime() + track.getTrackDuration()) * 1000 > nextTimeUs) {
                        return AudioTimeUtils.usToSamples(track.getStartTime() * 1000 - this.currentTimeUs + 100L, this.audioConfig.sampleRate, this.audioConfig.channelCount);
                    }
                }
            }

            if (this.secondaryClips != null) {
                for (TextOverlayModel track : this.secondaryClips) {
                    if (track.getStartTime() * 1000 <= nextTimeUs && (track.getStartTime() + track.getTrackDuration()) * 1000 > nextTimeUs) {
                        return AudioTimeUtils.usToSamples(track.getStartTime() * 1000 - this.currentTimeUs + 100L, this.audioConfig.sampleRate, this.audioConfig.channelCount);
                    }
                }
            }
        }
        return 2048;
    }

    // 混合准备好的轨道
    private AudioFrame mixReadyTracks() {
        AudioFrame outputFrame = new AudioFrame();
        AudioFrame frame;
        // Cleared here because the list is reused across calls.
        readyBuffers.clear();
        // 主轨道
        for (AudioTrackReader track : primaryTracks.values()) {
            if (track.hasAvailableSamples()) {
                frame = track.nextFrame();
                if (primaryVolume != -1) {
                    frame.volume = primaryVolume;
                }
                readyBuffers.add(frame);
            }
        }
        // 副轨道
        for (AudioTrackReader track : secondaryTracks.values()) {
            if (track.hasAvailableSamples()) {
                frame = track.nextFrame();
                if (secondaryVolume != -1) {
                    frame.volume = secondaryVolume;
                }
                readyBuffers.add(frame);
            }
        }
        if (readyBuffers.isEmpty()) {
            // 没有可混音的数据，返回静音块
            return createSilentChunk();
        } else {
            outputFrame.samples = AudioMixer.mix(readyBuffers);
            // Time advances by the mixed buffer's remaining sample count, so the timestamp is the
            // end of this chunk.
            currentTimeUs += AudioTimeUtils.samplesToDuration(outputFrame.samples.remaining(), audioConfig.sampleRate, audioConfig.channelCount);
            outputFrame.timestamp = currentTimeUs;
            return outputFrame;
        }
    }

    // 设置主轨道音量
    public void setPrimaryVolume(float volume) {
        primaryVolume = volume;
    }

    // 设置副轨道音量
    public void setSecondaryVolume(float volume) {
        secondaryVolume = volume;
    }

    @Override
    public void onFrame(String sourcePath, ByteBuffer data, long timestampUs) {
        // Data for a path with no converter, such as a clip already closed by updateActiveTracks,
        // is dropped.
        AudioTrackConverter sink = sinks.get(sourcePath);
        if (sink != null) {
            sink.convert(data, timestampUs);
        }

    }

    @Override
    public void onError(String sourcePath) {
        // Marking end of input lets the decode loops in nextChunk stop waiting on this track; the
        // primary map is checked first.
        AudioTrackConverter sink = sinks.get(sourcePath);
        if (sink != null) {
            sink.release();
        }
        // 标记对应轨道输入结束
        AudioTrackReader reader = primaryTracks.get(sourcePath);
        if (reader != null) {
            reader.markEndOfInput();
        } else {
            reader = secondaryTracks.get(sourcePath);
            if (reader != null) {
                reader.markEndOfInput();
            }
        }
    }

    @Override
    public void onFormatChanged(String sourcePath, MediaFormat format) {
        // Passes the new format to whichever reader owns the path, checking the primary map first.
        AudioTrackReader reader = primaryTracks.get(sourcePath);
        if (reader != null) {
            reader.applyFormat(format, true);
        } else {
            reader = secondaryTracks.get(sourcePath);
            if (reader != null) {
                reader.applyFormat(format, true);
            }
        }
    }


    // 释放资源
    public void release() {
        // 释放所有数据源
        for (Decoder source : sources.values()) {
            // Only decoders are released; readers and converters are only removed from their maps.
            source.release();
        }
        // 清空数据结构
        primaryTracks.clear();
        secondaryTracks.clear();
        sinks.clear();
    }

    // 获取当前时间
    public long getCurrentTimeUs() {
        return currentTimeUs;
    }
}
