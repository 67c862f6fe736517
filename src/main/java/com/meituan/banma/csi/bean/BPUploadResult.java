/*
 * Holds a single file key returned as an upload result.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class BPUploadResult extends BaseBean {
    public String fileKey;

    public BPUploadResult(String fileKey) {
        this.fileKey = fileKey;
    }
}
