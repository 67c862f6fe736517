/*
 * Gallery picking options: size limit, video duration bounds, item count, source and scene token.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class GalleryParameter extends BaseBean {
    /**
     * Media type names, "image" and "video".
     */
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";

    public long maxFileSize;
    //限制视频时间的最小值
    public int minDuration;
    //限制视频时间的最大值
    public int maxDuration;
    //多选张数
    public int count;
    public int source;
    public String sceneToken;
}
