/*
 * Directions set on a node and read back by getLayoutDirection.
 */
package com.meituan.android.msc.yoga;

public enum YogaDirectionEnum {
    INHERIT, LTR, RTL
}
