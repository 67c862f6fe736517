package com.meituan.android.common.locate.navipos;

/**
 * How the device moves while navigating; UNKNOW until it is judged or set.
 */
public enum NaviTypeEnum {
    UNKNOW,
    STATIC,
    WALK,
    RIDE,
    VEHICLE
}
