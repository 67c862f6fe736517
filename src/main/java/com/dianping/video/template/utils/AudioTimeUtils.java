package com.dianping.video.template.utils;

/**
 * Time of PCM audio, and the full-screen quad the template renderers draw on.
 */
public final class AudioTimeUtils {

    /**
     * Corner positions of the full-screen quad (bottom-left, bottom-right, top-left, top-right).
     */
    public static final float[] vertexCoords = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float[] texCoords = vertexCoords;

    private AudioTimeUtils() {
    }

    /**
     * How long the given count of interleaved 16-bit samples plays, in microseconds: 2048 shorts of
     * stereo at 44100 Hz are 1024 frames, about 23219 µs.
     */
    public static long samplesToDuration(long sampleCount, int sampleRate, int channelCount) {
        if (sampleRate <= 0 || channelCount <= 0) {
            return 0;
        }
        return sampleCount / channelCount * 1000000L / sampleRate;
    }

    /**
     * The count of interleaved 16-bit samples that plays for the given microseconds, whole frames
     * only (negative for a negative time): the inverse of samplesToDuration.
     */
    public static int usToSamples(long durationUs, int sampleRate, int channelCount) {
        if (sampleRate <= 0 || channelCount <= 0) {
            return 0;
        }
        return (int) (durationUs * sampleRate / 1000000L) * channelCount;
    }
}
