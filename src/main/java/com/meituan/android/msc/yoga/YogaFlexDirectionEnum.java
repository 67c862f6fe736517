/*
 * Flex direction choices passed to YogaNodeBase.setFlexDirection.
 */
package com.meituan.android.msc.yoga;

public enum YogaFlexDirectionEnum {
    COLUMN, COLUMN_REVERSE, ROW, ROW_REVERSE
}
