/*
 * Justify choices passed to YogaNodeBase.setJustifyContent.
 */
package com.meituan.android.msc.yoga;

public enum YogaJustifyEnum {
    FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND, SPACE_EVENLY
}
