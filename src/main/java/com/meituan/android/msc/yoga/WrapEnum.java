/*
 * Wrap choices passed to YogaNodeBase.setWrap.
 */
package com.meituan.android.msc.yoga;

public enum WrapEnum {
    NO_WRAP, WRAP, WRAP_REVERSE
}
