package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 * One installed map app: its IMap.MAP_* type, its name and package.
 */
public class MapAppInfo extends BaseBean {
    public int type;
    public String name;
    public String packageName;

    public MapAppInfo(int type, String name, String packageName) {
        this.type = type;
        this.name = name;
        this.packageName = packageName;
    }
}
