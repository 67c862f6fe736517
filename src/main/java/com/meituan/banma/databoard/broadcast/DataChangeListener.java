/*
 * Receives a change notice: key, value's class name, changed flag.
 */
package com.meituan.banma.databoard.broadcast;

public interface DataChangeListener {
    void onDataChanged(String key, String value, boolean isChanged);
}
