package com.meituan.android.msc.yoga;

/**
 * Gives the baseline of a node laid out to the given size.
 */
public interface BaselineFunction {
    float baseline(YogaNodeBase node, float width, float height);
}
