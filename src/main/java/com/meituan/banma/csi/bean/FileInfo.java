package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 */
public class FileInfo extends BaseBean {
    public long size;
    public String digest;

    public FileInfo(long size, String digest) {
        this.size = size;
        this.digest = digest;
    }
}
