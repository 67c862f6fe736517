package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 */
public class ImageInfo extends BaseBean {
    public int width;
    public int height;
    public String path;
    /**
     * 图片格式，如 png、jpeg
     */
    public String type;

    public ImageInfo(int width, int height, String path, String type) {
        this.width = width;
        this.height = height;
        this.path = path;
        this.type = type;
    }
}
