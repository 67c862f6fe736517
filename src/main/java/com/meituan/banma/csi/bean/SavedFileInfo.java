package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 */
public class SavedFileInfo extends BaseBean {
    public String savedFilePath;

    public SavedFileInfo(String savedFilePath) {
        this.savedFilePath = savedFilePath;
    }
}
