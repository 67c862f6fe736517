/*
 * Audio recording options with defaults: duration 60000, sample rate 16000, one channel, bit rate
 * 48000, wav format and auto source.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class RecordParam extends BaseBean {
    public int duration = 60000;
    /**
     * No default, so it stays 0 unless set.
     */
    public int channelCode;

    public int sampleRate;
    public int numberOfChannels = 1;
    public int encodeBitRate = 48000;
    public String format = "wav";
    public String audioSource = "auto";

    public RecordParam() {
        this.sampleRate = 16000;
    }
}
