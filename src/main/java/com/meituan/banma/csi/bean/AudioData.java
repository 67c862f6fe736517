package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class AudioData extends BaseBean {
    public String tempFile;
    public String tempFilePath;

    /**
     * Both fields receive the same value, so either name gives the same path.
     */
    public AudioData(String tempFile) {
        this.tempFile = tempFile;
        this.tempFilePath = tempFile;
    }
}
