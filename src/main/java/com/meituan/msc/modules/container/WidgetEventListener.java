package com.meituan.msc.modules.container;

import java.util.Map;

/**
 * Told about the events a widget's mini-program sends under the names registered for it.
 */
public interface WidgetEventListener {

    void onWidgetEvent(String eventName, Map<String, Object> data);
}
