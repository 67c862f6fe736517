/*
 * Mixes the sample chunks of several AudioFrames into one ShortBuffer. The output is sized to the
 * longest input, and each frame's samples are first copied into an array. A single source is just
 * scaled by its volume. Several sources are summed per sample, with a gain that drops whenever the
 * sum leaves the 16-bit range and then recovers gradually. The returned buffer is flipped, ready
 * for reading.
 */
package com.dianping.video.template.audio;

import java.nio.ShortBuffer;
import java.util.List;

public class AudioMixer {

    public static ShortBuffer mix(List<AudioFrame> audioFrames) {

        float[] volume = new float[audioFrames.size()];
        int numSamples = 0;
        for (int srcNum = 0; srcNum < audioFrames.size(); ++srcNum) {
            // The output length is the longest input's limit; shorter inputs stop contributing
            // once their index runs past their own length.
            numSamples = Math.max(audioFrames.get(srcNum).samples.limit(), numSamples);
            volume[srcNum] = audioFrames.get(srcNum).volume;
        }

        short[][] sampleBuffer = new short[audioFrames.size()][];
        short[] shortsData = new short[numSamples];
        for (int srcNum = 0; srcNum < audioFrames.size(); ++srcNum) {
            sampleBuffer[srcNum] = new short[audioFrames.get(srcNum).samples.limit()];
            audioFrames.get(srcNum).samples.get(sampleBuffer[srcNum]);
            // clear() resets each input's position to zero and its limit to capacity after its
            // samples have been copied out.
            audioFrames.get(srcNum).samples.clear();
        }

        if (audioFrames.size() == 1) {
            for (int i = 0; i < shortsData.length; i++) {
                int summedVal = (int) (sampleBuffer[0][i] * volume[0]);
                shortsData[i] = (short) summedVal;
            }
        } else {
            // 超出范围时截断并降低后续增益，再逐步恢复
            double normalizeFactor = 1.0;
            for (int i = 0; i < shortsData.length; i++) {
                double summedVal = 0;
                for (int srcNum = 0; srcNum < audioFrames.size(); ++srcNum) {
                    if (i < sampleBuffer[srcNum].length) {
                        summedVal += (sampleBuffer[srcNum][i] * volume[srcNum]) * normalizeFactor;
                    }
                }
                if (summedVal > Short.MAX_VALUE) {
                    // Example: two sources at 20000 with volume 1 sum to 40000, so the factor
                    // becomes 32767/40000 - 0.001 ≈ 0.818 and this sample is clamped to 32767.
                    normalizeFactor = normalizeFactor * Short.MAX_VALUE / summedVal - 0.001;
                    summedVal = Short.MAX_VALUE;
                } else if (summedVal < Short.MIN_VALUE) {
                    normalizeFactor = normalizeFactor * Short.MIN_VALUE / summedVal - 0.001;
                    summedVal = Short.MIN_VALUE;
                }
                if (normalizeFactor < 1.0) {
                    // Each sample closes one sixteenth of the gap back to 1.0 (for example 0.818
                    // becomes about 0.830), so gain recovers smoothly after a clip.
                    normalizeFactor += (1.0 - normalizeFactor) / 16.0;
                }
                shortsData[i] = (short) summedVal;
            }
        }
        ShortBuffer buffer = ShortBuffer.allocate(shortsData.length);
        buffer.clear();
        buffer.put(shortsData);
        buffer.flip();
        return buffer;
    }
}
