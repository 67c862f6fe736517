/*
 * Display choices set and read through YogaNodeBase's setDisplay and getDisplay.
 */
package com.meituan.android.msc.yoga;

public enum YogaDisplayEnum {
    FLEX, NONE
}
