/*
 * Keeps one process-wide ModelMarker in a static field; setModel replaces any earlier value.
 */
package com.meituan.banma.base.common.model;

public abstract class ModelHolder {

    private static final String TAG = "a";

    private static ModelMarker model;

    public static void setModel(ModelMarker model) {
        ModelHolder.model = model;
    }

}
