/*
 * Position types set and read through YogaNodeBase's setPositionType and getPositionType.
 */
package com.meituan.android.msc.yoga;

public enum PositionTypeEnum {
    STATIC, RELATIVE, ABSOLUTE
}
