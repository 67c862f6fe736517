package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 */
public class DownloadInfo extends BaseBean {
    public String taskId;
    public int statusCode;
    public String tempFilePath;

    public DownloadInfo(String taskId, int statusCode, String tempFilePath) {
        this.taskId = taskId;
        this.statusCode = statusCode;
        this.tempFilePath = tempFilePath;
    }
}
