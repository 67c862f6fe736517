package com.meituan.msc.modules.manager;

/**
 * Hears the values an engine event carries.
 */
public interface ValueListener<T> {

    void onValueChanged(NamedValue<T> value);
}
