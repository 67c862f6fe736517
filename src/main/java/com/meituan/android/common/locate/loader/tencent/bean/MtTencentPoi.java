package com.meituan.android.common.locate.loader.tencent.bean;

/**
 * Read-only view of a POI point. The shown implementation returns "" or 0 when a value can't be
 * read.
 */
public interface MtTencentPoi {
    /** 获取地址描述 */
    String getAddress();

    /**
     * 获取当前 POI 点的分类标签
     */
    String getCatalog();

    /** 获取POI点的方向描述, 如xx街道东北方向13米处 */
    String getDirection();

    /** 获取POI的实际距离 */
    double getDistance();

    /**
     * 获取当前 Poi 点位纬度
     */
    double getLatitude();

    /**
     * 获取当前 Poi 点位经度
     */
    double getLongitude();

    /** 获取POI名称 */
    String getName();

    /**
     * 获取当前 poi 在点库中的唯一 ID
     */
    String getUid();
}
