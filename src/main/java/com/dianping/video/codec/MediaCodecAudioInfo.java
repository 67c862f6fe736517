/*
 * Capability snapshot of one audio codec: its name, accepted bitrate range, sample rates as
 * discrete values and as ranges, and the maximum number of input channels.
 */
package com.dianping.video.codec;

import android.util.Range;

import java.util.Arrays;

/**
 * MediaCodec音频编/解码器配置信息
 */

public class MediaCodecAudioInfo {

    public String codecName;
    public Range<Integer> bitrateRange;
    public int[] supportedSampleRates;
    public Range<Integer>[] supportedSampleRateRanges;
    public int maxInputChannelCount;

    @Override
    public String toString() {
        // Arrays.toString prints the array contents, or "null" when unset, instead of an identity
        // hash.
        return "MediaCodecAudioInfo{" +
                "codecName='" + codecName + '\'' +
                ", bitrateRange=" + bitrateRange +
                ", supportedSampleRates=" + Arrays.toString(supportedSampleRates) +
                ", supportedSampleRateRanges=" + Arrays.toString(supportedSampleRateRanges) +
                ", maxInputChannelCount=" + maxInputChannelCount +
                '}';
    }

}
