package com.dianping.video.template.utils;

/**
 * Time of PCM audio.
 */
public final class AudioTimeUtils {

    private AudioTimeUtils() {
    }

    /**
     * How long the given count of interleaved 16-bit samples plays, in microseconds: 2048 shorts of
     * stereo at 44100 Hz are 1024 frames, about 23219 µs.
     */
    public static long samplesToDuration(int sampleCount, int sampleRate, int channelCount) {
        if (sampleRate <= 0 || channelCount <= 0) {
            return 0;
        }
        return sampleCount / channelCount * 1000000L / sampleRate;
    }
}
