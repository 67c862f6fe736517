/*
 * Unit of a YogaValue; for UNDEFINED and AUTO, equals ignores the value.
 */
package com.meituan.android.msc.yoga;

public enum UnitEnum {
    UNDEFINED, POINT, PERCENT, AUTO
}
