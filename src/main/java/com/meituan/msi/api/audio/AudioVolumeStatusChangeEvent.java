package com.meituan.msi.api.audio;

import com.meituan.msi.annotations.MsiSupport;

/**
 * onAudioVolumeStatusChange's data: the media volume, 0 to 100.
 */
@MsiSupport
public class AudioVolumeStatusChangeEvent {
    public int currentVolume;
}
