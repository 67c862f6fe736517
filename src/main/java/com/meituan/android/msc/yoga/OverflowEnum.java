/*
 * Overflow choices passed to YogaNodeBase.setOverflow.
 */
package com.meituan.android.msc.yoga;

public enum OverflowEnum {
    VISIBLE, HIDDEN, SCROLL
}
