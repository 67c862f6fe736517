package com.meituan.msc.mmpviews.msiviews.picker;

import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;

/**
 * Layout node of a picker: the picker is laid out as a box around the content it wraps (the
 * part a tap opens the picker from).
 */
public class MSCPickerShadowNode extends MPLayoutShadowNode {
}
