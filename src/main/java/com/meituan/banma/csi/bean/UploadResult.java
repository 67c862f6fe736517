package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 */
public class UploadResult extends BaseBean {
    public String fileKey;
    public String fileName;
    public String fileUrl;

    public UploadResult(String fileKey, String fileName, String fileUrl) {
        this.fileKey = fileKey;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
    }
}
