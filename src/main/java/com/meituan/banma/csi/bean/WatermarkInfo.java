/*
 * Pairs an icon value with a description text for a watermark.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class WatermarkInfo extends BaseBean {
    public String icon;
    public String desc;

    public WatermarkInfo(String icon, String desc) {
        this.icon = icon;
        this.desc = desc;
    }
}
