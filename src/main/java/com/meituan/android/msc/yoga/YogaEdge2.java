/*
 * Edges named by the padding, margin, border and position calls of YogaNodeBase.
 */
package com.meituan.android.msc.yoga;

public enum YogaEdge2 {
    LEFT, TOP, RIGHT, BOTTOM, START, END, HORIZONTAL, VERTICAL, ALL
}
