package com.meituan.msc.uimanager.events;

/**
 * Sees each event the dispatcher sends, before it goes to JS.
 */
public interface UIEventListener {
    void onEvent(UIEvent event);
}
