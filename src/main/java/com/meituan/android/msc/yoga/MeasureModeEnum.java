/*
 * The mode a MeasureFunction gets for each of width and height.
 */
package com.meituan.android.msc.yoga;

public enum MeasureModeEnum {
    UNDEFINED, EXACTLY, AT_MOST
}
