/*
 * Capability snapshot of one video codec: its name and the width, height, frame-rate and bitrate
 * ranges it accepts, held as android.util.Range values.
 */
package com.dianping.video.codec;

import android.util.Range;

public class MediaCodecVideoInfo {
    public String codecName;
    public Range<Integer> supportedWidths;
    public Range<Integer> supportedHeights;
    public Range<Integer> supportedFrameRates;
    public Range<Integer> bitrateRange;

    @Override
    public String toString() {
        // Each Range prints through its own toString, and unset fields appear as null.
        return "MediaCodecVideoInfo{" +
                "codecName='" + codecName + '\'' +
                ", supportedWidths=" + supportedWidths +
                ", supportedHeights=" + supportedHeights +
                ", supportedFrameRates=" + supportedFrameRates +
                ", bitrateRange=" + bitrateRange +
                '}';
    }
}
