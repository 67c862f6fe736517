/*
 * Alignment choices for YogaNodeBase's setAlignContent, setAlignItems and setAlignSelf.
 */
package com.meituan.android.msc.yoga;

public enum AlignEnum {
    AUTO, FLEX_START, CENTER, FLEX_END, STRETCH, BASELINE, SPACE_BETWEEN, SPACE_AROUND
}
