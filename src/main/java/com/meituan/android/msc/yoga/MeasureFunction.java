package com.meituan.android.msc.yoga;

/**
 * Measures a leaf node for the layout pass; the result is packed by {@link YogaMeasureOutput#make}.
 */
public interface MeasureFunction {
    long measure(YogaNodeBase node, float width, MeasureModeEnum widthMode, float height, MeasureModeEnum heightMode);
}
