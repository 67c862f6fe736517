package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 */
public class VoiceInfo extends BaseBean {
    public String soundId;

    public VoiceInfo(String soundId) {
        this.soundId = soundId;
    }
}
