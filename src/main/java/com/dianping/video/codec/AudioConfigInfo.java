/*
 * Mutable audio settings whose field initializers give the defaults: 44100 Hz, two channels,
 * 16-bit samples, a 128000 bit rate and every switch off. Callers set the public fields directly,
 * and toString prints them all for logging.
 */
package com.dianping.video.codec;

public class AudioConfigInfo {
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int maxInputSize = 4096;
    public int bitWidth = 16;
    public int bitRate = 128000;
    public boolean enableSoftEncode = false;
    public boolean enableSoftDecode = false;
    public boolean enableNoProcessAudio = false;
    //是否开启异步编码
    public boolean enableAsyncEncode = false;

    @Override
    public String toString() {
        // Lists every field, so a new field needs a matching entry here to show up in logs.
        return "AudioConfigInfo{" +
                "sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                ", maxInputSize=" + maxInputSize +
                ", bitWidth=" + bitWidth +
                ", bitRate=" + bitRate +
                ", enableSoftEncode=" + enableSoftEncode +
                ", enableSoftDecode=" + enableSoftDecode +
                ", enableNoProcessAudio=" + enableNoProcessAudio +
                ", enableAsyncEncode=" + enableAsyncEncode +
                '}';
    }
}
