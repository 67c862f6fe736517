/*
 * Holds one chunk of 16-bit samples with its timestamp and volume.
 */
package com.dianping.video.template.audio;

import java.nio.ShortBuffer;

public class AudioFrame {
    // 时间戳
    public long timestamp;
    // 样本数据
    public ShortBuffer samples;
    // 音量
    public float volume;
}
