package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 */
public class BatteryInfo extends BaseBean {
    /**
     * 电量百分比
     */
    public int level;
    public boolean isCharging;

    public BatteryInfo(int level, boolean isCharging) {
        this.level = level;
        this.isCharging = isCharging;
    }
}
