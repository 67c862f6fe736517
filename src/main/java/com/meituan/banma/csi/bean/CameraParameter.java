/*
 * Camera capture options: file size and duration limits, flip permission, quality, scene token and
 * source.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class CameraParameter extends BaseBean {
    public long maxFileSize;
    //录像时长限制
    public int maxDuration;

    //是否允许录像时翻转镜头 0 不允许，1允许
    public int allowVideoCameraFlip = 0;

    public String quality;
    public String sceneToken;
    public int source;
}
